package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's entry class under its shrunk name. There is no sign-in screen: it
 * hands back a stand-in account (or the one a test sets with setAccountForTest); when a test sets
 * none, the sign-in ends as cancelled (ApiException 12501). A successful sign-in becomes the
 * last signed-in account that a(Context) returns.
 */
public class a_2 {
    public static final GoogleSignInAccount STAND_IN = new GoogleSignInAccount("google-stand-in", "Google User", null);
    private static GoogleSignInAccount accountForTest = STAND_IN;
    private static GoogleSignInAccount lastSignedIn;

    /** The account the sign-in screen hands back; null makes it cancel. */
    public static synchronized void setAccountForTest(GoogleSignInAccount account) {
        accountForTest = account;
    }

    /** getLastSignedInAccount */
    public static synchronized GoogleSignInAccount a(Context context) {
        return lastSignedIn;
    }

    /** getClient */
    public static c_2 a(Context context, GoogleSignInOptions options) {
        return new c_2();
    }

    /** getSignedInAccountFromIntent */
    public static synchronized Task<GoogleSignInAccount> a(Intent data) {
        if (accountForTest == null) {
            return Tasks.forException(new com.google.android.gms.common.api.b_2(12501));
        }
        lastSignedIn = accountForTest;
        return Tasks.forResult(accountForTest);
    }
}
