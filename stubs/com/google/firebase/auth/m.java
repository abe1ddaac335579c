package com.google.firebase.auth;

/**
 * Stand-in for FirebaseAuthInvalidUserException under its shrunk name: no account for that email.
 */
public class m extends c.e.g.e_2 {

    public m(String message) {
        super(message);
    }
}
