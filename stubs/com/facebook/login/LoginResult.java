package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook login result: the access token of the signed-in user.
 */
public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
