/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the placeholder that a
 * write replaces with its time in milliseconds.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
