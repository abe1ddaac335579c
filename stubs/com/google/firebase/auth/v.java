package com.google.firebase.auth;

/**
 * Stand-in for PhoneAuthCredential under its shrunk name; the app only names the type.
 */
public class v {
}
