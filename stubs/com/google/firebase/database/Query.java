/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a read of one path,
 * optionally ordered by a child's value, kept to the children equal to a value, and cut to the
 * first or last n.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private String orderByChild;
    private Object equalTo;
    private int limitToFirst = -1;
    private int limitToLast = -1;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderByChild = orderByChild;
        query.equalTo = equalTo;
        query.limitToFirst = limitToFirst;
        query.limitToLast = limitToLast;
        return query;
    }

    /**
     * A query that already has an order can be ordered again, the new child replacing the old,
     * while Firebase throws IllegalArgumentException on a second orderBy call.
     */
    public Query orderByChild(String child) {
        Query query = copy();
        query.orderByChild = child;
        return query;
    }

    public Query equalTo(String value) {
        Query query = copy();
        query.equalTo = value;
        return query;
    }

    /**
     * Any int is taken: a negative one means no limit and 0 keeps no children, and both limits can
     * be set, the first cut before the last; Firebase throws IllegalArgumentException for a limit
     * below 1 or a second limit.
     */
    public Query limitToFirst(int limit) {
        Query query = copy();
        query.limitToFirst = limit;
        return query;
    }

    public Query limitToLast(int limit) {
        Query query = copy();
        query.limitToLast = limit;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(listener);
    }

    /**
     * The data now at this path, its children in query order.
     */
    DataSnapshot snapshot() {
        String[] keys = FirebaseDatabase.segments(path);
        String key = keys.length == 0 ? null : keys[keys.length - 1];
        Object node = database.get(path);
        if (!(node instanceof Map) || (orderByChild == null && equalTo == null && limitToFirst < 0 && limitToLast < 0)) {
            return new DataSnapshot(key, node, null);
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            DataSnapshot child = new DataSnapshot(entry.getKey(), entry.getValue(), null);
            if (equalTo == null || equalTo.equals(orderValue(child))) {
                children.add(child);
            }
        }
        if (orderByChild != null) {
            // A stable sort keeps key order among equal values.
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot a, DataSnapshot b) {
                    return compareValues(orderValue(a), orderValue(b));
                }
            });
        }
        if (limitToFirst >= 0 && children.size() > limitToFirst) {
            children = new ArrayList<>(children.subList(0, limitToFirst));
        }
        if (limitToLast >= 0 && children.size() > limitToLast) {
            children = new ArrayList<>(children.subList(children.size() - limitToLast, children.size()));
        }
        Map<String, Object> kept = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (DataSnapshot child : children) {
            kept.put(child.getKey(), child.node);
        }
        return new DataSnapshot(key, kept.isEmpty() ? null : kept, children);
    }

    private Object orderValue(DataSnapshot child) {
        return orderByChild == null ? child.getKey() : child.child(orderByChild).node;
    }

    /**
     * The database's value order: missing, false, true, numbers, text, then objects.
     */
    private static int compareValues(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) return Integer.compare(rankA, rankB);
        if (rankA == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (rankA == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }
}
