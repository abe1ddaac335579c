/*
 * Lazily created singleton over the app's default SharedPreferences, used to keep simple strings
 * and booleans such as stored payer details. Reads fall back to an empty string or false. Writes
 * reject a null key, or a null string value, with NullPointerException and are applied
 * asynchronously.
 */
package com.brivetor.android.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsStore {

    private static SettingsStore instance;
    private SharedPreferences prefs;

    public static SettingsStore getInstance(Context context) {
        // The context of the first call decides which preferences are used; contexts passed in
        // later calls are ignored.
        if (instance == null)
            instance = new SettingsStore(context);
        return instance;
    }


    public SettingsStore(Context context) {
        this.prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        return this.prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        requireKey(key);
        requireValue(value);
        this.prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        requireKey(key);
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return this.prefs.getBoolean(key, false);
    }

    public void requireKey(String key) {
        if (key == null)
            throw new NullPointerException();
    }

    public void requireValue(String value) {
        if (value == null)
            throw new NullPointerException();
    }
}
