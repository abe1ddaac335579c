package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's signed-in user: j() is the uid.
 */
public abstract class FirebaseUser {

    /** getUid */
    public abstract String j();
}
