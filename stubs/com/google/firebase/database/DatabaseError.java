/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the reason a listener
 * was cancelled. The in-memory tree never cancels one.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
