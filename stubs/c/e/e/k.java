package c.e.e;

/**
 * Stand-in for Google Cloud's ServiceOptions under its shrunk name: o() (getService) gives the
 * service client; its a_2 builder takes the credentials (a).
 */
public abstract class k {

    /** getService */
    public abstract Object o();

    /** ServiceOptions.Builder */
    public abstract static class a_2 {

        /** setCredentials */
        public a_2 a(c.e.d.d.f_2 credentials) {
            return this;
        }
    }
}
