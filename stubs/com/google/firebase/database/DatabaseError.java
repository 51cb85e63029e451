// Stands in for com.google.firebase.database.DatabaseError (firebase-database, not served); the in-memory tree never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
