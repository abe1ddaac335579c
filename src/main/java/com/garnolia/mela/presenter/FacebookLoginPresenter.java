/*
 * Drives a Facebook login and reports the user's basic profile to a LoginCallback. The constructor
 * registers one result handler with the shared LoginManager, and login() starts the flow. The host
 * activity must forward its results into the CallbackManager from getCallbackManager(). A
 * successful login triggers an asynchronous Graph "me" request whose reply becomes onLoginSuccess,
 * while cancel and error both become onCancel. clear() drops the activity, manager and callback,
 * and after that the null checks discard any late result.
 */
package com.garnolia.mela.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginPresenter {
    private CallbackManager callbackManager;
    private Activity activity;
    /**
     * Set through setCallback and may be null, so every delivery checks it first.
     */
    private LoginCallback callback;

    public interface LoginCallback {
        void onCancel();

        /**
         * The only caller in this presenter passes null for extra; pictureUrl comes from
         * picture.data.url of the Graph reply.
         */
        void onLoginSuccess(String name, String pictureUrl, String extra, String id);
    }

    public FacebookLoginPresenter(Activity activity) {
        this.activity = activity;
        // The host passes activity results to the CallbackManager through getCallbackManager();
        // without that forwarding no login callback fires.
        this.callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                // With no token, neither success nor cancel is reported, so no callback fires at
                // all on this path.
                if (token != null) {
                    FacebookLoginPresenter.this.requestProfile(token);
                }
            }

            @Override
            public void onError(FacebookException error) {
                // An SDK error is reported to the caller as onCancel, as is a real cancel.
                if (FacebookLoginPresenter.this.callback != null) {
                    FacebookLoginPresenter.this.callback.onCancel();
                }
            }

            @Override
            public void onCancel() {
                if (FacebookLoginPresenter.this.callback != null) {
                    FacebookLoginPresenter.this.callback.onCancel();
                }
            }
        });
    }

    private void requestProfile(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject json, GraphResponse response) {
                // A null object ends the request here without any callback to the caller.
                if (json != null) {
                    String id = json.optString("id");
                    String name = json.optString("name");
                    // Chained optJSONObject calls assume the picture and data objects are present;
                    // if optJSONObject returns null when a key is missing, this line throws.
                    String pictureUrl = json.optJSONObject("picture").optJSONObject("data").optString("url");
                    json.optString("locale");
                    if (FacebookLoginPresenter.this.callback != null) {
                        FacebookLoginPresenter.this.callback.onLoginSuccess(name, pictureUrl, null, id);
                    }
                }
            }
        });
        Bundle bundle = new Bundle();
        // Many fields are requested, but only id, name and the picture URL are passed on.
        bundle.putString("fields", "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(bundle);
        // Runs off the calling thread, so onCompleted can fire after clear() has nulled the
        // callback.
        request.executeAsync();
    }

    public void clear() {
        this.activity = null;
        this.callbackManager = null;
        this.callback = null;
    }

    public void setCallback(LoginCallback loginCallback) {
        this.callback = loginCallback;
    }

    public CallbackManager getCallbackManager() {
        return this.callbackManager;
    }

    public void login() {
        // Logging out first clears any existing session, so each call goes through a fresh login.
        LoginManager.getInstance().logOut();
        FacebookSdk.getExecutor();
        // Asks only for the public_profile and email read permissions, and the outcome comes back
        // through the CallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(this.activity, Arrays.asList(new String[]{"public_profile", "email"}));
    }
}
