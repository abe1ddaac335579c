package e.c.q;

/**
 * Facade over RxJava 2's Disposable under the second naming the app uses.
 */
public interface Disposable extends io.reactivex.disposables.Disposable {
}
