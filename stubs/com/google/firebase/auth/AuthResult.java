package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthResult: the outcome of a sign-in (the app reads the user from
 * FirebaseAuth instead).
 */
public interface AuthResult {
}
