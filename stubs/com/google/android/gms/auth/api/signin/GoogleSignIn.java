package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's entry class. There is no sign-in screen: it
 * hands back a stand-in account (or the one a test sets with setAccountForTest); when a test sets
 * none, the sign-in ends as cancelled (ApiException 12501). A successful sign-in becomes the
 * last signed-in account that getLastSignedInAccount returns.
 */
public class GoogleSignIn {
    public static final GoogleSignInAccount STAND_IN = new GoogleSignInAccount("google-stand-in", "Google User", null);
    private static GoogleSignInAccount accountForTest = STAND_IN;
    private static GoogleSignInAccount lastSignedIn;

    /** The account the sign-in screen hands back; null makes it cancel. */
    public static synchronized void setAccountForTest(GoogleSignInAccount account) {
        accountForTest = account;
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * The intent is ignored here; the real call reads the account from the sign-in result intent.
     */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (accountForTest == null) {
            return Tasks.forException(new ApiException(12501));
        }
        lastSignedIn = accountForTest;
        return Tasks.forResult(accountForTest);
    }
}
