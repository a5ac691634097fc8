/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): a working
 * in-memory JSON tree, see FirebaseDatabase.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A path in the tree. Nothing is read or written until a listener is added or a write is made.
 */
public class DatabaseReference {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom random = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandomChars = new int[12];

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    static String join(String path, String child) {
        String joined = path + "/" + child;
        return String.join("/", FirebaseDatabase.segments(joined));
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, join(path, pathString));
    }

    /**
     * A child under a new key: 8 characters of the time in ms, then 12 random ones, so keys sort by
     * creation time. Within one millisecond the random part counts up.
     */
    public DatabaseReference push() {
        char[] key = new char[20];
        synchronized (DatabaseReference.class) {
            long now = System.currentTimeMillis();
            if (now == lastPushTime) {
                int i = 11;
                while (i >= 0 && lastRandomChars[i] == 63) {
                    lastRandomChars[i--] = 0;
                }
                if (i >= 0) {
                    lastRandomChars[i]++;
                }
            } else {
                for (int i = 0; i < 12; i++) {
                    lastRandomChars[i] = random.nextInt(64);
                }
            }
            lastPushTime = now;
            for (int i = 7; i >= 0; i--) {
                key[i] = PUSH_CHARS.charAt((int) (now % 64));
                now /= 64;
            }
            for (int i = 0; i < 12; i++) {
                key[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
            }
        }
        return child(new String(key));
    }

    /**
     * The last path segment; null for the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Replaces the node with the value: an object (its getters and public fields), a map, a list
     * or a plain value. Null deletes the node.
     */
    public Task<Void> setValue(Object value) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        database.write(Collections.singletonMap(path, value));
        source.setResult(null);
        return source.getTask();
    }

    /**
     * Writes every value at its path relative to this node in one step; a null value deletes.
     */
    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(join(path, entry.getKey()), entry.getValue());
        }
        database.write(values);
        database.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    /**
     * Calls the listener with the current value, then again after every write that touches it.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
