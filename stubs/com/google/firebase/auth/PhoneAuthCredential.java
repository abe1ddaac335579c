package com.google.firebase.auth;

/**
 * Stand-in for PhoneAuthCredential; the app only names the type.
 */
public class PhoneAuthCredential {
}
