package e.c;

import io.reactivex.ObservableEmitter;

/**
 * Facade over RxJava 2's ObservableEmitter under the name the app calls.
 */
public final class i_2<T> {
    private final ObservableEmitter<T> emitter;

    i_2(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onComplete() {
        emitter.onComplete();
    }
}
