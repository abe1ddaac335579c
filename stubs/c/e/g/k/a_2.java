package c.e.g.k;

/**
 * Stand-in for Dynamic Links' AndroidParameters under its shrunk name: the app package, built with
 * the a_3 builder (a(int) is the minimum version).
 */
public class a_2 {
    final String packageName;

    a_2(String packageName) {
        this.packageName = packageName;
    }

    public static class a_3 {
        private final String packageName;

        public a_3(String packageName) {
            this.packageName = packageName;
        }

        /** setMinimumVersion */
        public a_3 a(int minimumVersion) {
            return this;
        }

        /** build */
        public a_2 a() {
            return new a_2(packageName);
        }
    }
}
