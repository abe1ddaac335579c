package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ApiException: a failed call with its status
 * code (12501 is a sign-in the user cancelled).
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
