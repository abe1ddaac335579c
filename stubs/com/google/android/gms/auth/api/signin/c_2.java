package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Stand-in for Google Sign-In's client under its shrunk name: h() is the intent that opens the
 * sign-in screen. No activity answers it here; its result is read with a_2.a(Intent).
 */
public class c_2 {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    c_2() {
    }

    /** getSignInIntent */
    public Intent h() {
        return new Intent(ACTION_SIGN_IN);
    }
}
