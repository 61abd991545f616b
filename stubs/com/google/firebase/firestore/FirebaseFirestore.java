/*
 * Stand-in for Cloud Firestore's FirebaseFirestore, which no registry serves: one database whose
 * documents are kept in memory for the life of the process, keyed by their path
 * ("collection/document"). Whole numbers are stored as Long and other numbers as Double, as
 * Firestore does. reset() empties it (for tests).
 */
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // document path -> fields; a stored map is replaced on each write, never changed
    static final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    public static synchronized void reset() {
        documents.clear();
    }

    // a copy of a value as Firestore stores it
    static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Float)
            return ((Float) value).doubleValue();
        if (value instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                copy.put(e.getKey().toString(), normalize(e.getValue()));
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value)
                copy.add(normalize(item));
            return copy;
        }
        return value;
    }
}
