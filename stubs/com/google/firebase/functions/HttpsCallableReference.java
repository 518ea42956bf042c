// Stand-in for Cloud Functions for Firebase's HttpsCallableReference (firebase-functions is not
// served and needs a Firebase project): call() of "verifySubscription" always answers "ERROR"
// (the purchase check refuses); there is no other function.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HttpsCallableReference {

    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        if ("verifySubscription".equals(name)) {
            return Tasks.forResult(new HttpsCallableResult("ERROR"));
        }
        return Tasks.forException(new IllegalStateException("NOT_FOUND: no callable function " + name));
    }
}
