package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Firebase Auth sign-in service, which can't be had here. Accounts live in memory
 * for this process; sign-in checks the email and password against them.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Makes an account, as the sign-up of the larger program would; signs it in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return failed("The email address is already in use by another account.");
        }
        // Any email and password are taken, unlike Firebase Auth, which rejects malformed emails
        // and passwords under six characters.
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
        return signInWithEmailAndPassword(email, password);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email)) {
            return failed("There is no account for this email address.");
        }
        if (!passwords.get(email).equals(password)) {
            return failed("The password is wrong.");
        }
        currentUser = users.get(email);
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult());
        return source.getTask();
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    private static Task<AuthResult> failed(String message) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        // A plain Exception, unlike Firebase Auth, whose failures are FirebaseAuthException
        // subclasses.
        source.setException(new Exception(message));
        return source.getTask();
    }
}
