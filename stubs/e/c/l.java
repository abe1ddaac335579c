package e.c;

/**
 * Facade over RxJava 2's Observer under the name the app calls.
 */
public interface l<T> {

    void onSubscribe(e.c.q.b_2 d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
