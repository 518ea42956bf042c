// Stand-in for Cloud Firestore's FirebaseFirestoreException (firebase-firestore is not served and
// needs a Firebase project): the error of a failed store call, e.g. update() of a missing document.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public enum Code {
        NOT_FOUND
    }

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
    }
}
