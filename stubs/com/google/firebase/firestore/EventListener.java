// Stand-in for Cloud Firestore's EventListener (firebase-firestore is not served and needs a
// Firebase project): receives a snapshot listener's snapshots on the main thread.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
