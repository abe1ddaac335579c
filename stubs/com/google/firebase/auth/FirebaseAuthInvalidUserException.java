package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for FirebaseAuthInvalidUserException: no account for that email.
 */
public class FirebaseAuthInvalidUserException extends FirebaseException {

    public FirebaseAuthInvalidUserException(String message) {
        super(message);
    }
}
