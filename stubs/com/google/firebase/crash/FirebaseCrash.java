/*
 * Stand-in for Firebase Crash Reporting, which is not served here: reports and logs go to the
 * Android log.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    public static void report(Throwable throwable) {
        Log.e(TAG, "report", throwable);
    }

    public static void log(String message) {
        Log.w(TAG, message);
    }
}
