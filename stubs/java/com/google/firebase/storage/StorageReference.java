/*
 * Stand-in for Firebase Storage (not served by any registry here), see FirebaseStorage.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A path to a stored object.
 */
public class StorageReference {
    private final String dir;
    private final String path;

    StorageReference(String dir, String path) {
        this.dir = dir;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(dir, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * The object's bytes. A missing object, or one larger than maxDownloadSizeBytes, fails the
     * task.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
        File file = new File(dir, path);
        try {
            if (!file.isFile()) {
                source.setException(new IOException("Object does not exist at location " + path));
            } else if (file.length() > maxDownloadSizeBytes) {
                source.setException(new IOException("Object " + path + " is larger than " + maxDownloadSizeBytes + " bytes"));
            } else {
                source.setResult(Files.readAllBytes(file.toPath()));
            }
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
