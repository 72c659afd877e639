// A working in-memory replacement for Firebase Realtime Database's Query: reads the process's tree.
package com.google.firebase.database;

public class Query {

    final String path;
    private final int limit;

    Query(String path, int limit) {
        this.path = path;
        this.limit = limit;
    }

    /** The first limit children by key. */
    public Query limitToFirst(int limit) {
        return new Query(path, limit);
    }

    /** Hands the listener what is stored now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(FirebaseDatabase.getInstance().read(path, limit)));
    }
}
