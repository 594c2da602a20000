/*
 * Stand-in for the Firebase Realtime Database client and its server, neither of which can be had
 * here: one in-memory JSON tree for the whole app, started from seed.json beside this file (the
 * server's data). Writes replace the maps along their path, so a snapshot taken earlier keeps the
 * data it was taken with. Listeners are called back on the main thread, in the order they were
 * added.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;
import java.util.TreeMap;

public class FirebaseDatabase {

    /**
     * Children are kept in the database's key order: keys that are 32-bit integers first, by
     * value, then the others as text.
     */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInteger(a), y = asInteger(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private long lastPushTime;
    /**
     * One write has one time, whatever number of paths it sets.
     */
    private long writeTime;

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("seed.json")) {
            root = normalize(fromJson(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json could not be read", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    Object get(String path) {
        Object node = root;
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /**
     * Writes each path of the map, then tells every listener at, above or below one of them whose
     * data has changed.
     */
    synchronized void write(Map<String, Object> updates) {
        writeTime = System.currentTimeMillis();
        for (Map.Entry<String, Object> update : updates.entrySet()) {
            root = put(root, segments(update.getKey()), 0, normalize(update.getValue()));
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            for (String path : updates.keySet()) {
                if (related(registration.query.path, path)) {
                    deliver(registration);
                    break;
                }
            }
        }
    }

    /**
     * A new key that sorts after every key pushed before it.
     */
    synchronized String pushKey() {
        // A key is "-K" plus a millisecond count raised past the last one, unlike Firebase's
        // 20-character push IDs with random characters; these keys sort as text, so the order
        // holds only while the count keeps the same number of digits.
        lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        return "-K" + lastPushTime;
    }

    synchronized void register(Query query, Object listener, boolean once) {
        Registration registration = new Registration(query, listener, once);
        if (!once) {
            registrations.add(registration);
        }
        deliver(registration);
    }

    /**
     * Drops the listener from every query it was added to, while Firebase's removeEventListener
     * removes it only from the query it is called on.
     */
    synchronized void unregister(Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            if (it.next().listener == listener) {
                it.remove();
            }
        }
    }

    private void deliver(final Registration registration) {
        final DataSnapshot snapshot = registration.query.snapshot();
        final List<Object[]> childEvents = new ArrayList<>();
        if (registration.listener instanceof ChildEventListener) {
            Map<String, DataSnapshot> now = new LinkedHashMap<>();
            String previousKey = null;
            for (DataSnapshot child : snapshot.getChildren()) {
                now.put(child.getKey(), child);
                DataSnapshot before = registration.children.get(child.getKey());
                if (before == null) {
                    childEvents.add(new Object[]{"added", child, previousKey});
                } else if (!before.node.equals(child.node)) {
                    childEvents.add(new Object[]{"changed", child, previousKey});
                }
                previousKey = child.getKey();
            }
            for (DataSnapshot before : registration.children.values()) {
                if (!now.containsKey(before.getKey())) {
                    childEvents.add(new Object[]{"removed", before, null});
                }
            }
            registration.children = now;
        } else if (registration.given != null && Objects.equals(registration.given.node, snapshot.node)) {
            return;
        } else {
            registration.given = snapshot;
        }
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (!registration.once && !registrations.contains(registration)) {
                    return;
                }
                if (registration.listener instanceof ValueEventListener) {
                    ((ValueEventListener) registration.listener).onDataChange(snapshot);
                    return;
                }
                ChildEventListener listener = (ChildEventListener) registration.listener;
                for (Object[] event : childEvents) {
                    DataSnapshot child = (DataSnapshot) event[1];
                    if (event[0].equals("added")) {
                        listener.onChildAdded(child, (String) event[2]);
                    } else if (event[0].equals("changed")) {
                        listener.onChildChanged(child, (String) event[2]);
                    } else {
                        listener.onChildRemoved(child);
                    }
                }
            }
        });
    }

    private static Object put(Object node, String[] keys, int index, Object value) {
        if (index == keys.length) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        Object child = put(copy.get(keys[index]), keys, index + 1, value);
        if (child == null) {
            copy.remove(keys[index]);
        } else {
            copy.put(keys[index], child);
        }
        return copy.isEmpty() && index > 0 ? null : copy;
    }

    /**
     * Turns what the app writes into the tree's own values: Long, Double, String, Boolean and
     * sorted maps. Lists become children "0", "1", …; a model gives its public fields;
     * ServerValue.TIMESTAMP becomes the time of the write; nulls and empty maps are dropped.
     */
    private Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (ServerValue.TIMESTAMP.equals(value)) {
            return writeTime;
        }
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                map.put(String.valueOf(i), normalize(list.get(i)));
            }
        } else {
            // Only public fields are read here, while Firebase also writes the values of a model's
            // getters.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(Exclude.class)) {
                    try {
                        map.put(field.getName(), normalize(field.get(value)));
                    } catch (IllegalAccessException e) {
                        throw new DatabaseException(e.getMessage());
                    }
                }
            }
        }
        map.values().removeIf(v -> v == null);
        return map.isEmpty() ? null : map;
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    private static Integer asInteger(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        Map<String, DataSnapshot> children = new LinkedHashMap<>();
        /**
         * What a value listener was last given: it hears again only when the data differs.
         */
        DataSnapshot given;

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
