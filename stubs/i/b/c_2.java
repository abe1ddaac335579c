// Stand-in for i.b.c_2, the obfuscated org.json JSONObject: only the members the code calls, each
// handed on to the framework's org.json.JSONObject.
package i.b;

import org.json.JSONException;
import org.json.JSONObject;

public class c_2 {

    private final JSONObject json;

    public c_2() {
        json = new JSONObject();
    }

    public c_2(String source) throws b_2 {
        try {
            json = new JSONObject(source);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /**
     * put(name, value). Enums are stored as their name(), as org.json writes them.
     */
    public c_2 a(String name, Object value) throws b_2 {
        try {
            json.put(name, value instanceof Enum ? ((Enum<?>) value).name() : value);
        } catch (JSONException e) {
            throw new b_2(e);
        }
        return this;
    }

    /**
     * put(name, int).
     */
    public c_2 b(String name, int value) throws b_2 {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new b_2(e);
        }
        return this;
    }

    /**
     * getString: numbers come back as text; a missing key throws.
     */
    public String h(String name) throws b_2 {
        try {
            return String.valueOf(json.get(name));
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /**
     * optString: "" for a missing key.
     */
    public String q(String name) {
        return json.optString(name);
    }

    /**
     * getInt: a missing or non-numeric value throws.
     */
    public int m(String name) throws b_2 {
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            throw new b_2(e);
        }
    }

    /**
     * optInt: 0 for a missing key.
     */
    public int d(String name) {
        return json.optInt(name);
    }

    /**
     * optLong: 0 for a missing key.
     */
    public long p(String name) {
        return json.optLong(name);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
