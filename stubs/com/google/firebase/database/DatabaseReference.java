/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a place in the tree.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String child) {
        return new DatabaseReference(database, join(path, child));
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public void setValue(Object value) {
        Map<String, Object> update = new HashMap<>();
        update.put(path, value);
        database.write(update);
    }

    /**
     * Each key is a path below this place; all of them are written before any listener hears.
     */
    public void updateChildren(Map<String, Object> children) {
        Map<String, Object> update = new HashMap<>();
        for (Map.Entry<String, Object> child : children.entrySet()) {
            update.put(join(path, child.getKey()), child.getValue());
        }
        database.write(update);
    }

    private static String join(String parent, String child) {
        String path = (parent + "/" + child).replaceAll("/+", "/");
        return path.replaceAll("^/|/$", "");
    }
}
