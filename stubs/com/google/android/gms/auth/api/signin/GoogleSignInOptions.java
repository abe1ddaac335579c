package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's options: s is DEFAULT_SIGN_IN; the a_2 builder takes the server
 * client id (a) and the email request (b) and builds (a()). The stand-in sign-in reads none of it.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions s = new GoogleSignInOptions();

    public static class a_2 {

        public a_2(GoogleSignInOptions options) {
        }

        /** requestIdToken */
        public a_2 a(String serverClientId) {
            return this;
        }

        /** requestEmail */
        public a_2 b() {
            return this;
        }

        /** build */
        public GoogleSignInOptions a() {
            return new GoogleSignInOptions();
        }
    }
}
