package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook LoginManager. There is no login screen: logInWithReadPermissions
 * reports on the main looper to the registered callback, with success for the stand-in account's
 * token (or the one a test sets with setAccessTokenForTest), or a cancel when a test sets none.
 * logOut has nothing to do.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    public static final AccessToken STAND_IN = new AccessToken("facebook-stand-in-token", "facebook-stand-in", "Facebook User");
    private static AccessToken accessTokenForTest = STAND_IN;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The token the login screen hands back; null makes the user cancel. */
    public static synchronized void setAccessTokenForTest(AccessToken token) {
        accessTokenForTest = token;
    }

    /**
     * The callbackManager is ignored here; the real LoginManager delivers the result through it
     * from onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final AccessToken token;
        synchronized (LoginManager.class) {
            token = accessTokenForTest;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (token != null) {
                    target.onSuccess(new LoginResult(token));
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
