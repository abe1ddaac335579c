package e.c.q;

import io.reactivex.disposables.Disposable;

/**
 * Facade over RxJava 2's Disposable under the name the app calls.
 */
public interface b_2 extends Disposable {
}
