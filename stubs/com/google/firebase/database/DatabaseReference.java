// A working in-memory replacement for Firebase Realtime Database's DatabaseReference: a path in the process's tree.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference((path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public void setValue(Object value) {
        FirebaseDatabase.getInstance().write(path, value);
    }

    /** The listener hears onComplete(null, this) once the value is stored. */
    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        listener.onComplete(null, this);
    }

    /** The priority only orders children for queries by priority, which nothing here makes, so it is not kept. */
    public void setValue(Object value, Object priority, CompletionListener listener) {
        setValue(value, listener);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
