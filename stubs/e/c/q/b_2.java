package e.c.q;

/**
 * Facade over RxJava 2's Disposable under the name the app calls; it is the second naming's
 * {@link Disposable} too.
 */
public interface b_2 extends Disposable {
}
