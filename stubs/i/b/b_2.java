// Stand-in for i.b.b_2, the obfuscated org.json JSONException: a checked exception that carries the
// framework's JSONException thrown under the i.b.c_2 facade.
package i.b;

public class b_2 extends Exception {

    public b_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
