package c.e.e.p;

/**
 * Stand-in for Cloud Translate's Language under its shrunk name: a() the code, e() the name.
 */
public class b_2 {
    private final String code;
    private final String name;

    b_2(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /** getCode */
    public String a() {
        return code;
    }

    /** getName */
    public String e() {
        return name;
    }
}
