package e.c;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

/**
 * Facade over RxJava 2's Observable under the name the app and ApiService use: static
 * {@code a(j)} = create, {@code b(Scheduler)} = subscribeOn, {@code a(Scheduler)} = observeOn,
 * {@code a(l)} = subscribe.
 */
public class h_2<T> {
    private final io.reactivex.Observable<T> source;

    public h_2(io.reactivex.Observable<T> source) {
        this.source = source;
    }

    public static <T> h_2<T> a(final j<T> onSubscribe) {
        return new h_2<>(io.reactivex.Observable.create(emitter -> onSubscribe.subscribe(new i_2<>(emitter))));
    }

    public h_2<T> b(Scheduler scheduler) {
        return new h_2<>(source.subscribeOn(scheduler));
    }

    public h_2<T> a(Scheduler scheduler) {
        return new h_2<>(source.observeOn(scheduler));
    }

    public void a(final l<? super T> observer) {
        source.subscribe(new io.reactivex.Observer<T>() {
            @Override
            public void onSubscribe(final Disposable d) {
                observer.onSubscribe(new e.c.q.b_2() {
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
