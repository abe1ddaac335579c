package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager, which the app feeds its activity results. The
 * stand-in login and share report straight to their callbacks, so no result is waiting here and
 * onActivityResult (also a, its shrunk name) returns false.
 */
public class CallbackManager {

    CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** onActivityResult */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return onActivityResult(requestCode, resultCode, data);
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
