/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): a working
 * in-memory JSON tree, see FirebaseDatabase.
 */
package com.google.firebase.database;

/**
 * Subclassed anonymously to name a generic type, such as a map of entities, that
 * DataSnapshot.getValue should build.
 */
public abstract class GenericTypeIndicator<T> {
}
