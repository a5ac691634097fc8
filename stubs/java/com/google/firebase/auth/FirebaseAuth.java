/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: a plain
 * stand-in keeping email and password accounts in memory for this process. Creating an account
 * does not sign it in. Results complete at once and reach their listeners on the main thread.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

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

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            source.setException(new Exception("The email address and the password must not be empty."));
        } else if (users.containsKey(email)) {
            source.setException(new Exception("The email address is already in use by another account."));
        } else {
            FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), email);
            users.put(email, user);
            passwords.put(email, password);
            source.setResult(new AuthResult(user));
        }
        return source.getTask();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        if (!users.containsKey(email)) {
            source.setException(new Exception("There is no account with this email address."));
        } else if (!passwords.get(email).equals(password)) {
            source.setException(new Exception("The password is invalid."));
        } else {
            currentUser = users.get(email);
            source.setResult(new AuthResult(currentUser));
        }
        return source.getTask();
    }

    /**
     * No mail leaves this machine: the stand-in only checks that the account exists.
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (!users.containsKey(email)) {
            source.setException(new Exception("There is no account with this email address."));
        } else {
            source.setResult(null);
        }
        return source.getTask();
    }
}
