package c.e.g;

/**
 * Stand-in for FirebaseException under its shrunk name: the base of the Firebase stand-ins' errors.
 */
public class e_2 extends Exception {

    public e_2(String message) {
        super(message);
    }
}
