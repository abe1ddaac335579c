package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's user implementation under its shrunk name: a signed-in user and
 * its uid.
 */
public class p extends FirebaseUser {
    private final String uid;

    p(String uid) {
        this.uid = uid;
    }

    @Override
    public String j() {
        return uid;
    }
}
