package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for FirebaseAuthInvalidCredentialsException: a wrong password, a malformed email or a
 * password too weak to sign up with.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
