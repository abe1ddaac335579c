/*
 * Logs a named event to the application's Firebase Analytics instance, with the caller's text
 * under the item_name parameter.
 */
package com.garnolia.mela.config;

import android.os.Bundle;

import com.garnolia.mela.BaseApplication;

public class FirebaseTracker {

    public static void logEvent(String event,String item_name){
        Bundle bundle = new Bundle();
        bundle.putString("item_name", item_name);
        BaseApplication.getAppContext().getFirebaseAnalytics().logEvent(event,bundle);

    }
}
