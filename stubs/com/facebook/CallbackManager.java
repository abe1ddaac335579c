package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager, which the app feeds its activity results. The
 * stand-in login and share report straight to their callbacks, so no result is waiting here and
 * onActivityResult returns false.
 */
public class CallbackManager {

    CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
