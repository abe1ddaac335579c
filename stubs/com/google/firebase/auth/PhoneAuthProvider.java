package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for PhoneAuthProvider's types the app names. Nothing starts a phone verification here,
 * so no callback is called.
 */
public class PhoneAuthProvider {

    /** The token to resend a code with; the app only names the type. */
    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException error);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
