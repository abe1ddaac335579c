package com.google.firebase.auth;

/**
 * Stand-in for PhoneAuthProvider's ForceResendingToken under its shrunk name; the app only names
 * the type.
 */
public class w {
}
