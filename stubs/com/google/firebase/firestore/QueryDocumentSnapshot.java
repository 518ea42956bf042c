// Stand-in for Cloud Firestore's QueryDocumentSnapshot (firebase-firestore is not served and needs
// a Firebase project): a document that a query returned, so it always exists.
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String path, Map<String, Object> data) {
        super(path, data);
    }
}
