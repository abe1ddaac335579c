package com.google.firebase;

/**
 * Stand-in for FirebaseException: the base of the Firebase stand-ins' errors.
 */
public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
