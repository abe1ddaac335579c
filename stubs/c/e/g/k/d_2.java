package c.e.g.k;

/**
 * Stand-in for FirebaseDynamicLinks under its shrunk name, for making links: b() is getInstance and
 * a() createDynamicLink.
 */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    /** getInstance */
    public static d_2 b() {
        return INSTANCE;
    }

    /** createDynamicLink */
    public b_2 a() {
        return new b_2();
    }
}
