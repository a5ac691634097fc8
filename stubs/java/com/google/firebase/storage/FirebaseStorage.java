/*
 * Stand-in for Firebase Storage (not served by any registry here): the stored objects are the
 * files under the folder that the system property firebase.storage.dir names (default
 * stubs/firebase/storage).
 */
package com.google.firebase.storage;

public class FirebaseStorage {

    public static final String DIR_PROPERTY = "firebase.storage.dir";
    private static final String DEFAULT_DIR = "stubs/firebase/storage";

    private static FirebaseStorage instance;

    private final String dir;

    private FirebaseStorage(String dir) {
        this.dir = dir;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(System.getProperty(DIR_PROPERTY, DEFAULT_DIR));
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(dir, "");
    }
}
