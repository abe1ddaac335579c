package e.c;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

/**
 * Facade over RxJava 2's Observable under the second naming the app uses: {@code create},
 * {@code b(Scheduler)} = subscribeOn, {@code a(Scheduler)} = observeOn, {@code subscribe}.
 */
public class Observable<T> {
    private final io.reactivex.Observable<T> source;

    private Observable(io.reactivex.Observable<T> source) {
        this.source = source;
    }

    public static <T> Observable<T> create(final ObservableOnSubscribe<T> onSubscribe) {
        return new Observable<>(io.reactivex.Observable.create(emitter -> onSubscribe.subscribe(new ObservableEmitter<>(emitter))));
    }

    public Observable<T> b(Scheduler scheduler) {
        return new Observable<>(source.subscribeOn(scheduler));
    }

    public Observable<T> a(Scheduler scheduler) {
        return new Observable<>(source.observeOn(scheduler));
    }

    public void subscribe(final Observer<? super T> observer) {
        source.subscribe(new io.reactivex.Observer<T>() {
            @Override
            public void onSubscribe(final Disposable d) {
                observer.onSubscribe(new e.c.q.Disposable() {
                    @Override
                    public void dispose() {
                        d.dispose();
                    }

                    @Override
                    public boolean isDisposed() {
                        return d.isDisposed();
                    }
                });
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
