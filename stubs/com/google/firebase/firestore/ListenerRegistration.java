// Stand-in for Cloud Firestore's ListenerRegistration (firebase-firestore is not served and needs a
// Firebase project): remove() stops a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
