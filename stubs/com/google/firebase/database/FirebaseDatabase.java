/*
 * Stand-in for Firebase Realtime Database's FirebaseDatabase, which no registry serves: one
 * database held in memory for the life of the process. The tree is kept as nested maps that are
 * never changed once built (each write makes new maps along its path), so a snapshot keeps the
 * value it was taken with. Children are ordered as the real database orders keys: keys that are
 * whole numbers first, by number, then the others as strings. After each write, every listener
 * whose location changed is told so on the main looper. ".info/connected" reads true and
 * ".info/serverTimeOffset" 0.0. reset() empties the tree and drops the listeners (for tests).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a);
        Integer y = intKey(b);
        if (x != null && y != null)
            return Integer.compare(x, y);
        if (x != null)
            return -1;
        if (y != null)
            return 1;
        return a.compareTo(b);
    };

    private static final Map<String, Object> INFO = new TreeMap<>(KEY_ORDER);
    static {
        INFO.put("connected", true);
        INFO.put("serverTimeOffset", 0.0);
    }

    private static long pushCount;

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Collections.emptyList()).child(path);
    }

    public static void reset() {
        root = null;
        for (Registration r : registrations)
            r.active = false;
        registrations.clear();
        pushCount = 0;
    }

    // the key as a whole number when it is written as one ("7", "-3"; not "07" or "-0"), else null
    static Integer intKey(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}"))
            return null;
        long n = Long.parseLong(key);
        return n == (int) n ? (int) n : null;
    }

    static Object read(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info"))
            return childAt(INFO, path.subList(1, path.size()));
        return childAt(root, path);
    }

    static Object childAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    // writes each value at its path, all at once, then tells the listeners what changed
    static void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> e : values.entrySet())
            root = put(root, e.getKey(), normalize(e.getValue()));
        for (Registration r : registrations)
            r.update();
    }

    private static Object put(Object node, List<String> path, Object value) {
        if (path.isEmpty())
            return value;
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        copy.putAll(children(node));
        String key = path.get(0);
        putChild(copy, key, put(copy.get(key), path.subList(1, path.size()), value));
        return copy.isEmpty() ? null : copy;
    }

    private static void putChild(Map<String, Object> node, String key, Object child) {
        if (child == null)
            node.remove(key);
        else
            node.put(key, child);
    }

    // a value as the tree holds it: whole numbers as Long, maps with their empty maps and null
    // children left out; the game writes only strings, whole numbers and maps
    static Object normalize(Object value) {
        if (value instanceof Integer)
            return ((Integer) value).longValue();
        if (!(value instanceof Map))
            return value;
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
            putChild(node, e.getKey().toString(), normalize(e.getValue()));
        return node.isEmpty() ? null : node;
    }

    // a node as getValue() gives it: a map as a new HashMap
    static Object export(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : children(node).entrySet())
            copy.put(e.getKey(), export(e.getValue()));
        return copy;
    }

    // a new key, unique and later in key order than the ones before: a counter, zero-padded after
    // a letter so that it is no whole-number key and string order is counting order
    static String pushKey() {
        return String.format("k%09d", ++pushCount);
    }

    static void listen(List<String> path, Object listener, boolean forValues) {
        Registration r = new Registration(path, listener, forValues);
        registrations.add(r);
        r.tell(null, r.seen);
    }

    static void unlisten(List<String> path, Object listener, boolean forValues) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.path.equals(path) && r.listener == listener && r.forValues == forValues) {
                r.active = false;
                it.remove();
            }
        }
    }

    // a listener at a location, with the value it was last told about
    private static final class Registration {
        final List<String> path;
        final Object listener;
        final boolean forValues;
        Object seen;
        boolean active = true;

        Registration(List<String> path, Object listener, boolean forValues) {
            this.path = path;
            this.listener = listener;
            this.forValues = forValues;
            seen = read(path);
        }

        void update() {
            Object now = read(path);
            if (!Objects.equals(now, seen)) {
                tell(seen, now);
                seen = now;
            }
        }

        void tell(Object before, Object now) {
            if (forValues) {
                ValueEventListener l = (ValueEventListener) listener;
                DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), now);
                post(() -> l.onDataChange(snapshot));
                return;
            }
            ChildEventListener l = (ChildEventListener) listener;
            Map<String, Object> was = children(before);
            Map<String, Object> is = children(now);
            for (Map.Entry<String, Object> e : was.entrySet()) {
                if (!is.containsKey(e.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                    post(() -> l.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : is.entrySet()) {
                if (!was.containsKey(e.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                    String previousKey = previous;
                    post(() -> l.onChildAdded(snapshot, previousKey));
                }
                previous = e.getKey();
            }
            previous = null;
            for (Map.Entry<String, Object> e : is.entrySet()) {
                if (was.containsKey(e.getKey()) && !was.get(e.getKey()).equals(e.getValue())) {
                    DataSnapshot snapshot = new DataSnapshot(e.getKey(), e.getValue());
                    String previousKey = previous;
                    post(() -> l.onChildChanged(snapshot, previousKey));
                }
                previous = e.getKey();
            }
        }

        // runs the call on the main looper unless the listener has been removed by then
        private void post(Runnable call) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (active)
                    call.run();
            });
        }
    }
}
