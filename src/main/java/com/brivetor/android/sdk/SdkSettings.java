package com.brivetor.android.sdk;

/**
 * App-wide SDK settings set by the host app before a payment starts.
 */
public class SdkSettings {

    /**
     * Static, so one value is shared by all activities for the life of the process.
     */
    private static String language;
    /**
     * Opaque ARGB, alpha 0xFF.
     */
    private static int accentColor = 0xFF1E88E5;

    /**
     * The language the app asks for, used when the payment request names none. Null until set.
     */
    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String value) {
        language = value;
    }

    /**
     * Colour of buttons, checkboxes and input underlines.
     */
    public static int getAccentColor() {
        return accentColor;
    }
}
