/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): a working
 * in-memory JSON tree, see FirebaseDatabase.
 */
package com.google.firebase.database;

/**
 * Why a write or a listener failed.
 */
public class DatabaseError {
    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
