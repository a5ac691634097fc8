/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): a working
 * in-memory JSON tree, see FirebaseDatabase.
 */
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;

/**
 * The value of a node at the time it was read.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Builds the class from the node: setters and public fields by name, nested objects, maps and
     * lists. Null when nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ObjectMapper.deserialize(value, valueType);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        ParameterizedType indicator = (ParameterizedType) typeIndicator.getClass().getGenericSuperclass();
        return (T) ObjectMapper.deserialize(value, indicator.getActualTypeArguments()[0]);
    }
}
