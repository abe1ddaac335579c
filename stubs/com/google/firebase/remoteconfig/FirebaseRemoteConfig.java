package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config, without a server: fetchAndActivate hands out the
 * parameters of remote_config.json beside this class, as the console would (an object or array
 * value is handed out as its JSON text). A key it lacks has the in-app default set with
 * setDefaults, or "". A test may set a value over both with setValueForTest.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private static final Map<String, String> fetchedForTest = new HashMap<>();

    private final Map<String, Object> defaults = new HashMap<>();

    private Map<String, String> fetched = new HashMap<>();

    /** A value as the Remote Config server would hand it out; null removes it. */
    public static synchronized void setValueForTest(String key, String value) {
        if (value == null) {
            fetchedForTest.remove(key);
        } else {
            fetchedForTest.put(key, value);
        }
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    /** Succeeds with true when the fetched parameters changed the active ones. */
    public synchronized Task<Boolean> fetchAndActivate() {
        Map<String, String> values = new HashMap<>();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("remote_config.json")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        boolean changed = !values.equals(fetched);
        fetched = values;
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            if (fetchedForTest.containsKey(key)) {
                return fetchedForTest.get(key);
            }
        }
        if (fetched.containsKey(key)) {
            return fetched.get(key);
        }
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
