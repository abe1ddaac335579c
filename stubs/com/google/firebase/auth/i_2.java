package com.google.firebase.auth;

/**
 * Stand-in for FirebaseAuthInvalidCredentialsException under its shrunk name: a wrong password, a
 * malformed email or a password too weak to sign up with.
 */
public class i_2 extends c.e.g.e_2 {

    public i_2(String message) {
        super(message);
    }
}
