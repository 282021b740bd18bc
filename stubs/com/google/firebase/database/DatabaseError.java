/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase). The in-process tree
 * never fails, so nothing creates one; callers still name the type.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public Exception toException() {
        return new Exception(message);
    }
}
