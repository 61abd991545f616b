/*
 * Stand-in for Firebase Realtime Database's DatabaseReference, which no registry serves: a
 * location in the in-memory tree of FirebaseDatabase. Writes happen at once and their tasks are
 * already complete; listeners are called on the main looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    // the keys of a path such as "Gaming/abc", empty segments left out
    static List<String> split(String pathString) {
        List<String> keys = new ArrayList<>();
        for (String key : pathString.split("/"))
            if (!key.isEmpty())
                keys.add(key);
        return keys;
    }

    private List<String> below(String pathString) {
        List<String> keys = new ArrayList<>(path);
        keys.addAll(split(pathString));
        return Collections.unmodifiableList(keys);
    }

    public DatabaseReference child(String pathString) {
        // Any key is accepted here; Firebase throws DatabaseException for a path holding '#', '$',
        // '[' or ']'.
        return new DatabaseReference(below(pathString));
    }

    public DatabaseReference push() {
        return child(FirebaseDatabase.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<DataSnapshot> get() {
        return Task.forResult(new DataSnapshot(getKey(), FirebaseDatabase.read(path)));
    }

    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(Collections.singletonMap(path, value));
        return Task.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet())
            values.put(below(e.getKey()), e.getValue());
        FirebaseDatabase.write(values);
        return Task.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /**
     * The handler runs once, right away, on the calling thread, and onComplete always gets a null
     * error; Firebase runs doTransaction off the main thread and may run it again.
     */
    public void runTransaction(Transaction.Handler handler) {
        MutableData data = new MutableData(FirebaseDatabase.read(path));
        Transaction.Result result = handler.doTransaction(data);
        boolean committed = result.data != null;
        if (committed)
            setValue(result.data.getValue());
        DataSnapshot snapshot = new DataSnapshot(getKey(), FirebaseDatabase.read(path));
        new Handler(Looper.getMainLooper()).post(() -> handler.onComplete(null, committed, snapshot));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener, true);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.listen(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(path, listener, true);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.unlisten(path, listener, false);
    }
}
