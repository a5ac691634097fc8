/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): a working
 * in-memory JSON tree. It starts from the JSON file that the system property
 * firebase.database.seed names (default stubs/firebase/database.json), keeps every write in
 * memory, and calls listeners and completions on the main thread, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    public static final String SEED_PROPERTY = "firebase.database.seed";
    private static final String DEFAULT_SEED = "stubs/firebase/database.json";

    private static FirebaseDatabase instance;

    /**
     * The tree: maps, lists, strings, longs, doubles and booleans.
     */
    private final Map<String, Object> root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(loadSeed(System.getProperty(SEED_PROPERTY, DEFAULT_SEED)));
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> loadSeed(String file) {
        try {
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            return (Map<String, Object>) fromJson(new JSONObject(json));
        } catch (IOException | org.json.JSONException e) {
            throw new RuntimeException("Cannot read the database seed " + file, e);
        }
    }

    private static Object fromJson(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).opt(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).opt(i)));
            }
            return list;
        } else if (json instanceof Number) {
            Number number = (Number) json;
            return number.doubleValue() == number.longValue() ? (Object) number.longValue() : (Object) number.doubleValue();
        }
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * The level is ignored in this stub, while the real client uses it to set how much it logs.
     */
    public void setLogLevel(Logger.Level logLevel) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * The path is not checked here, while the real client throws a DatabaseException for a path
     * holding '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.join("", path));
    }

    /**
     * A copy of the node at path, or null where nothing is stored.
     */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return ObjectMapper.serialize(node);
    }

    /**
     * Writes each value at its path (null deletes it, and parents left empty go too), then tells
     * the listeners of every path the writes touched.
     */
    void write(final Map<String, Object> values) {
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                set(root, segments(entry.getKey()), 0, resolveServerValues(ObjectMapper.serialize(entry.getValue()), now));
            }
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            for (String path : values.keySet()) {
                if (registration.isAffectedBy(path)) {
                    deliver(registration.path, registration.listener);
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object set(Object node, List<String> keys, int index, Object value) {
        if (index == keys.size()) {
            return value;
        }
        Map<String, Object> map = asMap(node);
        Object child = set(map.get(keys.get(index)), keys, index + 1, value);
        if (child == null || (child instanceof Map && ((Map<?, ?>) child).isEmpty())) {
            map.remove(keys.get(index));
        } else {
            map.put(keys.get(index), child);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private static Object resolveServerValues(Object value, long now) {
        if (ServerValue.TIMESTAMP.equals(value)) {
            return now;
        }
        if (value instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                entry.setValue(resolveServerValues(entry.getValue(), now));
            }
        }
        return value;
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    void addListener(String path, ValueEventListener listener, boolean once) {
        if (!once) {
            registrations.add(new Registration(path, listener));
        }
        deliver(path, listener);
    }

    void removeListener(String path, ValueEventListener listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.path.equals(path) && registration.listener == listener) {
                registrations.remove(registration);
            }
        }
    }

    /**
     * Only onDataChange is ever called in this stub, so onCancelled never runs, while the real
     * client calls it when a read is refused, for example by security rules.
     */
    private void deliver(final String path, final ValueEventListener listener) {
        final List<String> keys = segments(path);
        final String key = keys.isEmpty() ? null : keys.get(keys.size() - 1);
        final Object value = read(path);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(key, value));
            }
        });
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }

        /**
         * A write at, below or above the watched path changes what the listener sees.
         */
        boolean isAffectedBy(String written) {
            return (written + "/").startsWith(path + "/") || (path + "/").startsWith(written + "/") || path.isEmpty();
        }
    }
}
