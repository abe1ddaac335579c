package e.c;

/**
 * Facade over RxJava 2's ObservableOnSubscribe under the second naming the app uses.
 */
public interface ObservableOnSubscribe<T> {

    void subscribe(ObservableEmitter<T> emitter) throws Exception;
}
