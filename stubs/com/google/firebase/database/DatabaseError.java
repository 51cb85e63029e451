// Stands in for com.google.firebase.database.DatabaseError (firebase-database, not served); the in-memory tree cancels only single reads under a path that a test denied (FirebaseDatabase.deny).
package com.google.firebase.database;

public class DatabaseError {
    public static final int PERMISSION_DENIED = -3;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** Only PERMISSION_DENIED is used here; its message is the real SDK's. */
    public static DatabaseError fromCode(int code) {
        return new DatabaseError(code, code == PERMISSION_DENIED ? "Permission denied" : "Unknown error code: " + code);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
