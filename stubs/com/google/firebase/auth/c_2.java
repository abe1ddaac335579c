package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthResult implementation under its shrunk name: what a
 * successful sign-in task holds.
 */
public class c_2 implements AuthResult {

    c_2() {
    }
}
