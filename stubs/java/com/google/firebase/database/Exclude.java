/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): a working
 * in-memory JSON tree, see FirebaseDatabase.
 */
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Keeps a getter, setter or public field out of the mapping between objects and the tree.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
