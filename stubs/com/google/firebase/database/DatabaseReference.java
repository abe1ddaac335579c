package com.google.firebase.database;

/**
 * Stand-in for a Firebase Realtime Database location: child(name) goes one level down and
 * setValue(value) stores the value there in memory.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path + "/" + name);
    }

    /**
     * Returns nothing, where the real setValue returns a Task.
     */
    public void setValue(Object value) {
        synchronized (database) {
            database.values.put(path, value);
        }
    }
}
