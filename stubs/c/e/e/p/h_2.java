package c.e.e.p;

/**
 * Stand-in for Cloud Translate's TranslateOptions under its shrunk name: G() is newBuilder, the
 * b_2 builder's b() builds, and o() gives the stand-in translator d_2.
 */
public class h_2 extends c.e.e.k {

    private h_2() {
    }

    /** newBuilder */
    public static c.e.e.k.a_2 G() {
        return new b_2();
    }

    @Override
    public Object o() {
        return new d_2();
    }

    /** TranslateOptions.Builder */
    public static class b_2 extends c.e.e.k.a_2 {

        /** build */
        public h_2 b() {
            return new h_2();
        }
    }
}
