// Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served and needs a
// Firebase project): the local signed-in user; the app reads only its uid.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
