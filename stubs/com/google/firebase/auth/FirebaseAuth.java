package com.google.firebase.auth;

import android.util.Patterns;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * Stand-in for Firebase Auth, without a server: email accounts live in a table in memory for the
 * life of the process. signInWithEmailAndPassword fails with FirebaseAuthInvalidUserException for
 * an unknown email and FirebaseAuthInvalidCredentialsException for a wrong password or malformed
 * email; createUserWithEmailAndPassword makes the account (FirebaseAuthInvalidCredentialsException
 * for a malformed email or a password under 6 characters, FirebaseException if the email is
 * taken); signInAnonymously signs in a new anonymous user.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthInvalidUserException("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid."));
        }
        return signedIn(uids.get(email));
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!isEmail(email)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        if (password == null || password.length() < 6) {
            // Real Firebase fails here with its subclass FirebaseAuthWeakPasswordException, not
            // this plain class.
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password must be 6 characters long or more."));
        }
        if (passwords.containsKey(email)) {
            // Real Firebase fails here with FirebaseAuthUserCollisionException; this stub gives a
            // plain FirebaseException.
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        uids.put(email, newUid());
        return signedIn(uids.get(email));
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        // Always a new uid, where the real call returns the anonymous user already signed in.
        return signedIn(newUid());
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    private Task<AuthResult> signedIn(String uid) {
        currentUser = new FirebaseUser(uid);
        return Tasks.forResult(new AuthResult() {
        });
    }

    private static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
