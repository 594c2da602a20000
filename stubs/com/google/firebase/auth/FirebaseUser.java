/*
 * Stand-in for Firebase Authentication (see FirebaseAuth): the signed-in account.
 */
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Concrete in this stub; Firebase's own FirebaseUser class is abstract.
 */
public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final String photoUrl;

    FirebaseUser(String uid, String displayName, String email, String photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    /**
     * Google and Facebook accounts bring no phone number.
     */
    public String getPhoneNumber() {
        return null;
    }
}
