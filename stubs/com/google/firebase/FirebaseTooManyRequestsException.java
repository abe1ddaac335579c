package com.google.firebase;

/**
 * Stand-in for FirebaseTooManyRequestsException: too many requests from this device.
 */
public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
