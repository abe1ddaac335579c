package json.lib;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the small JSON map helper the app calls, backed by org.json's JSONObject:
 * put and putInt add fields, toString gives the JSON text.
 */
public class JsonMap {
    private final JSONObject json = new JSONObject();

    public JsonMap put(String key, Object value) throws JsonMapException {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new JsonMapException(e.getMessage());
        }
        return this;
    }

    public JsonMap putInt(String key, int value) throws JsonMapException {
        return put(key, value);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
