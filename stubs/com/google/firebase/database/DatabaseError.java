// A working in-memory replacement for Firebase Realtime Database's DatabaseError (writes in memory do not fail).
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new Exception(message);
    }
}
