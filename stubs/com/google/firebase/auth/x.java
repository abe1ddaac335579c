package com.google.firebase.auth;

/**
 * Stand-in for PhoneAuthProvider's OnVerificationStateChangedCallbacks under its shrunk name:
 * a(v) verification completed, a(e_2) verification failed, a(String, w) code sent. Nothing
 * starts a phone verification here, so none is called.
 */
public abstract class x {

    public abstract void a(v credential);

    public abstract void a(c.e.g.e_2 error);

    public void a(String verificationId, w token) {
    }
}
