package com.google.firebase.auth;

import android.util.Patterns;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Auth, without a server: email accounts live in a table in memory for the
 * life of the process. a(email, password) signs in, failing with m for an unknown email and i_2
 * for a wrong password or malformed email; b(email, password) creates the account (i_2 for a
 * malformed email or a password under 6 characters, e_2 if the email is taken); b() signs in a
 * new anonymous user; c() signs out; a() and getCurrentUser() give the signed-in user.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();
    private p currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** signInWithEmailAndPassword */
    public synchronized Task<c_2> a(String email, String password) {
        if (!isEmail(email)) {
            return Tasks.forException(new i_2("The email address is badly formatted."));
        }
        if (!passwords.containsKey(email)) {
            return Tasks.forException(new m("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new i_2("The password is invalid."));
        }
        return signedIn(uids.get(email));
    }

    /** createUserWithEmailAndPassword */
    public synchronized Task<c_2> b(String email, String password) {
        if (!isEmail(email)) {
            return Tasks.forException(new i_2("The email address is badly formatted."));
        }
        if (password == null || password.length() < 6) {
            return Tasks.forException(new i_2("The password must be 6 characters long or more."));
        }
        if (passwords.containsKey(email)) {
            return Tasks.forException(new c.e.g.e_2("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        uids.put(email, newUid());
        return signedIn(uids.get(email));
    }

    /** signInAnonymously */
    public synchronized Task<c_2> b() {
        return signedIn(newUid());
    }

    /** signOut */
    public synchronized void c() {
        currentUser = null;
    }

    /** getCurrentUser */
    public synchronized p a() {
        return currentUser;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    private Task<c_2> signedIn(String uid) {
        currentUser = new p(uid);
        return Tasks.forResult(new c_2());
    }

    private static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
