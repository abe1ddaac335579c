package c.e.g;

/**
 * Stand-in for FirebaseTooManyRequestsException under its shrunk name: too many requests from
 * this device.
 */
public class i_2 extends e_2 {

    public i_2(String message) {
        super(message);
    }
}
