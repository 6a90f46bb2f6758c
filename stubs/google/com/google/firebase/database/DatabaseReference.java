package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Firebase Database reference: a path in FirebaseDatabase's in-memory tree.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** @return the last segment of the path, null at the root */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Stores the value at this path, making the maps above it; null removes it. */
    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        synchronized (database) {
            Map<String, Object> node = database.root;
            String[] keys = path.split("/");
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) {
                // Emptied parent maps stay, unlike Firebase, which keeps no empty nodes.
                node.remove(keys[keys.length - 1]);
            } else {
                // The object is kept as is; Firebase converts objects to plain values and maps.
                node.put(keys[keys.length - 1], value);
            }
        }
        return Tasks.forResult(null);
    }

    /** Reads back the value stored at this path, null when there is none (for tests). */
    public Object getValue() {
        synchronized (database) {
            Object node = database.root;
            for (String key : path.split("/")) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            return node;
        }
    }
}
