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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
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

    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static final int[] lastPushRandom = new int[12];
    private static long lastPushTime;

    private static Object root;
    private static final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    public static synchronized void reset() {
        root = null;
        for (Registration r : registrations)
            r.active = false;
        registrations.clear();
        lastPushTime = 0;
    }

    // the key as a whole number when it is written as one ("7", "-3"; not "07" or "-0"), else null
    static Integer intKey(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}"))
            return null;
        long n = Long.parseLong(key);
        return n == (int) n ? (int) n : null;
    }

    static synchronized Object read(List<String> path) {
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
    static synchronized void write(Map<List<String>, Object> values) {
        Map<List<String>, Object> nodes = new LinkedHashMap<>();
        for (Map.Entry<List<String>, Object> e : values.entrySet()) {
            if (!e.getKey().isEmpty() && e.getKey().get(0).equals(".info"))
                throw new DatabaseException("Invalid write location: /" + String.join("/", e.getKey()));
            nodes.put(e.getKey(), normalize(e.getValue()));
        }
        for (Map.Entry<List<String>, Object> e : nodes.entrySet())
            root = put(root, e.getKey(), e.getValue());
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

    // a value as the tree holds it: whole numbers as Long, other numbers as Double, lists as maps
    // keyed "0", "1", ...; empty maps and null children are left out
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean)
            return value;
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Double || value instanceof Float)
            return ((Number) value).doubleValue();
        Map<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                putChild(node, e.getKey().toString(), normalize(e.getValue()));
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++)
                putChild(node, Integer.toString(i), normalize(list.get(i)));
        } else {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName());
        }
        return node.isEmpty() ? null : node;
    }

    // a node as getValue() gives it: a map as a new HashMap, or as a List (missing items null) when
    // all its keys are whole numbers from 0 and more than half of 0..largest key are present
    static Object export(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> map = children(node);
        int largest = -1;
        for (String key : map.keySet()) {
            Integer n = intKey(key);
            if (n == null || n < 0) {
                largest = Integer.MAX_VALUE;
                break;
            }
            largest = Math.max(largest, n);
        }
        if (largest != Integer.MAX_VALUE && 2L * map.size() > largest + 1L) {
            List<Object> list = new ArrayList<>(Collections.nCopies(largest + 1, null));
            for (Map.Entry<String, Object> e : map.entrySet())
                list.set(Integer.parseInt(e.getKey()), export(e.getValue()));
            return list;
        }
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet())
            copy.put(e.getKey(), export(e.getValue()));
        return copy;
    }

    // a new key, unique and later in key order than the ones before: 8 characters of the time in
    // milliseconds, then 12 random ones (the previous ones plus one within the same millisecond)
    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastPushRandom.length - 1;
            while (lastPushRandom[i] == 63) {
                lastPushRandom[i] = 0;
                i--;
            }
            lastPushRandom[i]++;
        } else {
            for (int i = 0; i < lastPushRandom.length; i++)
                lastPushRandom[i] = random.nextInt(64);
        }
        lastPushTime = now;
        StringBuilder key = new StringBuilder();
        for (int shift = 42; shift >= 0; shift -= 6)
            key.append(PUSH_CHARS.charAt((int) (now >>> shift) & 63));
        for (int n : lastPushRandom)
            key.append(PUSH_CHARS.charAt(n));
        return key.toString();
    }

    static synchronized void listen(List<String> path, Object listener, boolean forValues) {
        Registration r = new Registration(path, listener, forValues);
        registrations.add(r);
        r.tell(null, r.seen);
    }

    static synchronized void unlisten(List<String> path, Object listener, boolean forValues) {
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
