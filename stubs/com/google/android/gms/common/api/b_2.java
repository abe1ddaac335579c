package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' ApiException under its shrunk name: a failed call with its status
 * code (12501 is a sign-in the user cancelled).
 */
public class b_2 extends Exception {
    private final int statusCode;

    public b_2(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
