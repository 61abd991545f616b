/*
 * Stand-in for Cloud Firestore's DocumentReference, which no registry serves: reads and writes one
 * document of the in-memory store at once; the returned tasks are already complete. set() replaces
 * the document, set(data, SetOptions.merge()) replaces only the fields given. A FieldValue given
 * as a field's value is resolved against that field as it stands.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return Task.forResult(new DocumentSnapshot(FirebaseFirestore.documents.get(path)));
    }

    public Task<Void> set(Map<String, Object> data) {
        return write(data, false);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        return write(data, true);
    }

    private Task<Void> write(Map<String, Object> data, boolean merge) {
        Map<String, Object> old = FirebaseFirestore.documents.get(path);
        Map<String, Object> fields = merge && old != null ? new HashMap<>(old) : new HashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object value = e.getValue();
            if (value instanceof FieldValue)
                value = ((FieldValue) value).applyTo(fields.get(e.getKey()));
            else
                value = FirebaseFirestore.normalize(value);
            fields.put(e.getKey(), value);
        }
        FirebaseFirestore.documents.put(path, fields);
        return Task.forResult(null);
    }
}
