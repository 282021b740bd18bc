/*
 * Stand-in for Firebase Authentication (see FirebaseAuth): the anonymous user, with no name and no
 * photo.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    public String getUid() {
        return "anonymous-user";
    }

    public boolean isAnonymous() {
        return true;
    }

    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
