package e.c;

/**
 * Facade over RxJava 2's ObservableOnSubscribe under the name the app calls.
 */
public interface j<T> {

    void subscribe(i_2<T> emitter) throws Exception;
}
