/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the data at one place
 * at one moment, read back as plain Java values or as a model's public fields.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final Object node;
    private final List<DataSnapshot> children;

    DataSnapshot(String key, Object node, List<DataSnapshot> children) {
        this.key = key;
        this.node = node;
        this.children = children;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        Object child = node;
        String[] keys = FirebaseDatabase.segments(path);
        for (String childKey : keys) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(childKey) : null;
        }
        return new DataSnapshot(keys[keys.length - 1], child, null);
    }

    public Iterable<DataSnapshot> getChildren() {
        if (children != null) {
            return children;
        }
        List<DataSnapshot> list = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                list.add(new DataSnapshot(entry.getKey(), entry.getValue(), null));
            }
        }
        return list;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    /**
     * String, Long, Double, Boolean, a HashMap, or an ArrayList where the keys are exactly 0..n-1.
     */
    public Object getValue() {
        return toJava(node);
    }

    public <T> T getValue(Class<T> type) {
        return (T) convert(toJava(node), type);
    }

    private static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        HashMap<String, Object> result = new HashMap<>();
        ArrayList<Object> list = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), toJava(entry.getValue()));
            if (entry.getKey().equals(String.valueOf(list.size()))) {
                list.add(result.get(entry.getKey()));
            }
        }
        return list.size() == map.size() ? list : result;
    }

    /**
     * Numbers follow the target's type; a model gets the public fields named by the keys, and
     * other keys are left out.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value) && !(value instanceof Number)) {
            return value;
        }
        // A number or boolean becomes its text here, while Firebase throws a DatabaseException
        // when a non-string value is read into a String.
        if (type == String.class) return String.valueOf(value);
        if (type == int.class || type == Integer.class) return ((Number) value).intValue();
        if (type == long.class || type == Long.class) return ((Number) value).longValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) value).floatValue();
        if (type == boolean.class) return value;
        if (type.isInstance(value) || !(value instanceof Map)) {
            return value;
        }
        // Only public, non-static, non-final fields are set, and keys that name no such field are
        // passed over silently; Firebase also fills a model through setters and logs a warning for
        // an unknown key.
        try {
            Object model = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                Field field;
                try {
                    field = type.getField(entry.getKey());
                } catch (NoSuchFieldException e) {
                    continue;
                }
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.set(model, convert(entry.getValue(), field.getType()));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to convert to " + type.getName() + ": " + e);
        }
    }
}
