/*
 * Stand-in for Cloud Firestore's FirebaseFirestore, which no registry serves: one database whose
 * documents are kept in memory for the life of the process, keyed by their path
 * ("collection/document"). Whole numbers are stored as Long, as Firestore does. reset() empties it
 * (for tests).
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    // document path -> fields; a stored map is replaced on each write, never changed
    static final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /* Nothing is kept on disk, so there is nothing to set. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    public static void reset() {
        documents.clear();
    }

    // a value as Firestore stores it; the game writes only strings and whole numbers
    static Object normalize(Object value) {
        if (value instanceof Integer)
            return ((Integer) value).longValue();
        return value;
    }
}
