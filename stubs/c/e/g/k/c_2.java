package c.e.g.k;

/**
 * Stand-in for Dynamic Links' IosParameters under its shrunk name, built with the a_2 builder
 * (a: App Store id, b: minimum version). The stand-in link leaves them out.
 */
public class c_2 {

    c_2() {
    }

    public static class a_2 {

        public a_2(String bundleId) {
        }

        /** setAppStoreId */
        public a_2 a(String appStoreId) {
            return this;
        }

        /** setMinimumVersion */
        public a_2 b(String minimumVersion) {
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
