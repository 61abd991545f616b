/*
 * Stand-in for Firebase Realtime Database's DataSnapshot, which no registry serves: the value at a
 * location of the in-memory tree when it was read. getValue() gives whole numbers as Long and maps
 * as HashMap.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

    public Object getValue() {
        return FirebaseDatabase.export(node);
    }

    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        if (value == null)
            return null;
        if (value instanceof Number && valueType == Long.class)
            return valueType.cast(((Number) value).longValue());
        if (value instanceof Number && valueType == Double.class)
            return valueType.cast(((Number) value).doubleValue());
        // Firebase also converts to Integer and maps to plain classes by their fields; this stub
        // only casts, so any other type throws.
        if (valueType.isInstance(value))
            return valueType.cast(value);
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                + " to " + valueType.getName());
    }

    public DataSnapshot child(String path) {
        List<String> keys = DatabaseReference.split(path);
        String childKey = keys.isEmpty() ? key : keys.get(keys.size() - 1);
        return new DataSnapshot(childKey, FirebaseDatabase.childAt(node, keys));
    }

    public long getChildrenCount() {
        return FirebaseDatabase.children(node).size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(node).entrySet())
            list.add(new DataSnapshot(e.getKey(), e.getValue()));
        return list;
    }
}
