// Stand-in for Cloud Firestore's FieldValue (firebase-firestore is not served and needs a Firebase
// project): delete() removes a field in update() or in set() with SetOptions.merge().
package com.google.firebase.firestore;

public abstract class FieldValue {

    private static final FieldValue DELETE = new FieldValue() {
    };

    FieldValue() {
    }

    public static FieldValue delete() {
        return DELETE;
    }
}
