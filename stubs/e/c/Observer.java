package e.c;

/**
 * Facade over RxJava 2's Observer under the second naming the app uses.
 */
public interface Observer<T> {

    void onSubscribe(e.c.q.Disposable d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
