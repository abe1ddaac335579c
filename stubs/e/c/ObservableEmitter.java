package e.c;

/**
 * Facade over RxJava 2's ObservableEmitter under the second naming the app uses.
 */
public final class ObservableEmitter<T> {
    private final io.reactivex.ObservableEmitter<T> emitter;

    ObservableEmitter(io.reactivex.ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onNext(value);
    }

    public void onComplete() {
        emitter.onComplete();
    }
}
