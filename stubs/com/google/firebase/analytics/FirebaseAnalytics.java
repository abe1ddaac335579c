package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for Firebase Analytics: events and screens are accepted and dropped.
 */
public class FirebaseAnalytics {

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        // A new instance each call; Firebase returns one shared instance.
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }

    public static class Param {
        public static final String ITEM_NAME = "item_name";
    }
}
