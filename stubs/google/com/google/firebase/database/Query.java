package com.google.firebase.database;

/**
 * Stand-in for a Firebase Database query. The app builds queries without reading them, so they
 * only keep their place in the tree.
 */
public class Query {
    final FirebaseDatabase database;
    final String path;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Key and value are ignored here, unlike Firebase queries.
     */
    public Query orderByChild(String key) {
        return new Query(database, path);
    }

    public Query equalTo(String value) {
        return new Query(database, path);
    }
}
