package com.facebook;

/**
 * Stand-in for the Facebook access token: the token text, and the id and name of the user it
 * belongs to (the stand-in Graph /me answers from these).
 */
public class AccessToken {
    private final String token;
    private final String userId;
    private final String userName;

    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    String getUserId() {
        return userId;
    }

    String getUserName() {
        return userName;
    }
}
