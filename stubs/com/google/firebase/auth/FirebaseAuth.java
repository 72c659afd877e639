// A working in-memory replacement for Firebase Authentication: email and password accounts held in this process.
package com.google.firebase.auth;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The signed-in user, or null before anyone signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Creates an account with a new uid and signs it in; fails when the email is taken. */
    public synchronized FirebaseUser createUser(String email, String password) {
        if (users.containsKey(email)) {
            throw new IllegalStateException("The email address is already in use: " + email);
        }
        addAccount(email, password, UUID.randomUUID().toString());
        return signIn(email, password);
    }

    /** Holds an account with this uid, as for a user who signed up before; signs nobody in. */
    public synchronized void addAccount(String email, String password, String uid) {
        users.put(email, new FirebaseUser(uid));
        passwords.put(email, password);
    }

    /** Signs in; fails on an unknown email or a wrong password. */
    public synchronized FirebaseUser signIn(String email, String password) {
        if (!users.containsKey(email) || !Objects.equals(passwords.get(email), password)) {
            throw new IllegalArgumentException("Unknown user or wrong password: " + email);
        }
        currentUser = users.get(email);
        return currentUser;
    }
}
