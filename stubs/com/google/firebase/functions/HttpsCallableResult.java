// Stand-in for Cloud Functions for Firebase's HttpsCallableResult (firebase-functions is not served
// and needs a Firebase project): the data a callable function answered.
package com.google.firebase.functions;

public class HttpsCallableResult {

    private final Object data;

    HttpsCallableResult(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
