// Stands in for com.google.firebase.database.Query (firebase-database, not served).
package com.google.firebase.database;

import java.util.List;

public class Query {

    final List<String> path;
    private final Integer limit;

    Query(List<String> path, Integer limit) {
        this.path = path;
        this.limit = limit;
    }

    /** The last `limit` children in key order. */
    public Query limitToLast(int limit) {
        return new Query(path, limit);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Tree.readOnce(path, limit, listener);
    }

    /** Called with the current value, then after every write that changes it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Tree.add(path, limit, listener);
        return listener;
    }

    /** Called once per current child, then for each child added, changed or removed later. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Tree.add(path, limit, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        Tree.remove(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        Tree.remove(path, listener);
    }
}
