package lib.json;

import org.json.JSONObject;

/**
 * Stand-in for the JSON object type handed to the Facebook Graph callback, backed by org.json's
 * JSONObject: optString gives "" and optObject gives null for a missing key.
 */
public class JsonObject {
    private final JSONObject json;

    public JsonObject(JSONObject json) {
        this.json = json;
    }

    public String optString(String key) {
        return json.optString(key);
    }

    public JsonObject optObject(String key) {
        JSONObject child = json.optJSONObject(key);
        return child == null ? null : new JsonObject(child);
    }
}
