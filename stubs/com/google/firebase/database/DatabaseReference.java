/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path into the
 * in-process tree.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    final String path;
    private final FirebaseDatabase database;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        // childPath is joined as given, with no check of the characters that Firebase refuses in
        // keys.
        return new DatabaseReference(database, path + "/" + childPath);
    }

    public String getKey() {
        List<String> segments = FirebaseDatabase.segments(path);
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    public DatabaseReference push() {
        // The key is a dash plus base-36 time, not Firebase's 20-character push id; both sort in
        // creation order.
        return child(database.pushKey());
    }

    public void setValue(Object value) {
        database.write(Collections.singletonMap(path, value));
    }

    public void removeValue() {
        setValue(null);
    }

    /** Writes every path of the map, relative to this reference, in one step. */
    public void updateChildren(Map<String, Object> values, final CompletionListener listener) {
        Map<String, Object> absolute = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            absolute.put(path + "/" + entry.getKey(), entry.getValue());
        }
        database.write(absolute);
        if (listener != null) {
            database.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliver(this, listener);
    }

    /** Called now and after every change at, below or above this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(listener);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }
}
