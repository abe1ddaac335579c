package com.garnolia.mela.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnolia.mela.BaseApplication;

/**
 * The app's key-value store over SharedPreferences.
 */
public class AppSettings {
    /**
     * All reads and writes go to this one private preferences file.
     */
    private static final String PREFS_NAME = "app_settings";
    /**
     * The payment type the server names (fetchPaymentType); 1002 and 1099 pick the pay dialog.
     */
    private static final String KEY_PAY_WAY = "pay_way";
    private static final String KEY_COUNTRY_CODE = "country_code";

    /**
     * Created eagerly when the class loads; every caller shares this one instance.
     */
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        // Looked up on every call, so BaseApplication must hold its context before the first read
        // or write.
        return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background; a read right after it already sees the new
        // value.
        preferences().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    /**
     * Same store as putString; an absent key reads as "".
     */
    public void setValue(String key, String value) {
        putString(key, value);
    }

    public String getValue(String key) {
        return getString(key, "");
    }

    public void setPayWaitCount(int payWay) {
        // Stored as an int under the pay-way key; getVersionCode reads that same key.
        preferences().edit().putInt(KEY_PAY_WAY, payWay).apply();
    }

    public int getVersionCode() {
        // Returns 0 when nothing has been stored under the pay-way key.
        return preferences().getInt(KEY_PAY_WAY, 0);
    }

    /**
     * Debug override of the detected country; empty when none was saved.
     */
    public String getSavedCountryCode() {
        return getString(KEY_COUNTRY_CODE, "");
    }
}
