package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import c.e.b.b.i.h_2;

/**
 * Stand-in for Firebase Remote Config, without a server: values are the in-app defaults set with
 * a(Map) (""  for any other key), unless a test has set a fetched value with setValueForTest;
 * c() (fetchAndActivate) fetches nothing and succeeds with false.
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private static final Map<String, String> fetchedForTest = new HashMap<>();

    private final Map<String, Object> defaults = new HashMap<>();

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

    /** setConfigSettings */
    public void a(FirebaseRemoteConfigSettings settings) {
    }

    /** setDefaults */
    public synchronized void a(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    /** fetchAndActivate: nothing new is activated. */
    public Task<Boolean> c() {
        return h_2.forResult(false);
    }

    public synchronized String getString(String key) {
        synchronized (FirebaseRemoteConfig.class) {
            if (fetchedForTest.containsKey(key)) {
                return fetchedForTest.get(key);
            }
        }
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
