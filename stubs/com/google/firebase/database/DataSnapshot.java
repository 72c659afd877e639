// A working in-memory replacement for Firebase Realtime Database's DataSnapshot.
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** A HashMap for a node, the value for a leaf, null when nothing is stored. */
    public Object getValue() {
        return value;
    }
}
