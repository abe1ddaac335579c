package e.c;

import io.reactivex.Scheduler;

/**
 * Facade over RxJava 2's Observable under the second naming the app uses: {@code create},
 * {@code b(Scheduler)} = subscribeOn, {@code a(Scheduler)} = observeOn, {@code subscribe}. It
 * hands on to {@link h_2}, the same facade under the first naming.
 */
public class Observable<T> {
    private final h_2<T> source;

    private Observable(h_2<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> create(final ObservableOnSubscribe<T> onSubscribe) {
        return new Observable<>(new h_2<>(io.reactivex.Observable.create(emitter -> onSubscribe.subscribe(new ObservableEmitter<>(emitter)))));
    }

    public Observable<T> b(Scheduler scheduler) {
        return new Observable<>(source.b(scheduler));
    }

    public Observable<T> a(Scheduler scheduler) {
        return new Observable<>(source.a(scheduler));
    }

    public void subscribe(final Observer<? super T> observer) {
        source.a(new l<T>() {
            @Override
            public void onSubscribe(e.c.q.b_2 d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(T value) {
                observer.onNext(value);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }
}
