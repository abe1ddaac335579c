package c.e.b.b.i;

/**
 * Stand-in for Play services' OnCompleteListener under its shrunk name: told when an h_2 task is
 * done.
 */
public interface c_2<T> {
    void a(h_2<T> task);
}
