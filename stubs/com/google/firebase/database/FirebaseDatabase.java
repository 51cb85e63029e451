// Stands in for com.google.firebase.database.FirebaseDatabase (firebase-database, not served): an in-memory tree seeded from firebase-seed.json.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Tree.split(path));
    }

    /**
     * Not in the real SDK, for the callables in stubs/ (the server side, which reads at once): the
     * value at path now, as DataSnapshot.getValue() gives it. Write with getReference(path).setValue.
     */
    public static Object read(String path) {
        return Tree.read(Tree.split(path));
    }

    /**
     * Not in the real SDK, for tests: empties the tree, drops every listener, and loads json, or
     * the seed again when json is null. "{day+N}" in json becomes the date N days from today
     * (yyyyMMdd).
     */
    public static void load(String json) {
        Tree.load(json);
    }

    /**
     * Not in the real SDK, for tests: single reads (addListenerForSingleValueEvent) at path or
     * under it are cancelled with PERMISSION_DENIED, as the server's rules would refuse them, until
     * the next load().
     */
    public static void deny(String path) {
        Tree.deny(Tree.split(path));
    }
}
