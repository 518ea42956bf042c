// Stand-in for Cloud Functions for Firebase's client, FirebaseFunctions (firebase-functions is not
// served from Maven Central and needs a Firebase project). The app's one callable,
// "verifySubscription", is a purchase check on a server: here it always refuses (answers "ERROR").
package com.google.firebase.functions;

public class FirebaseFunctions {

    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
