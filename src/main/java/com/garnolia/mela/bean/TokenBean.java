package com.garnolia.mela.bean;

/**
 * Login answer: the session token and the signed-in user.
 */
public class TokenBean {
    /**
     * There are no setters. Both fields come only from the login answer.
     */
    private String token;
    private UserBean user;

    public String getToken() {
        return token;
    }

    public UserBean getUser() {
        return user;
    }
}
