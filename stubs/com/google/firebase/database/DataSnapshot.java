// Stands in for com.google.firebase.database.DataSnapshot (firebase-database, not served).
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /** HashMap, ArrayList, String, Long, Double, Boolean, or null when there is nothing here. */
    public Object getValue() {
        return Tree.toPublic(node);
    }

    /** For the types getValue() gives (the app asks for Boolean). */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(getValue());
    }
}
