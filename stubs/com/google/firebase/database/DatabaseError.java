// Stands in for com.google.firebase.database.DatabaseError (firebase-database, not served); the in-memory tree cancels only single reads under a path that a test denied (FirebaseDatabase.deny).
package com.google.firebase.database;

public class DatabaseError {
    public static final int PERMISSION_DENIED = -3;

    private DatabaseError() {
    }

    /** Only PERMISSION_DENIED is used here. */
    public static DatabaseError fromCode(int code) {
        return new DatabaseError();
    }
}
