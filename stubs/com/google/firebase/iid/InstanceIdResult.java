// Stand-in for Firebase's InstanceIdResult (firebase-iid is not served and needs a Firebase
// project): the local id and token of FirebaseInstanceId.getInstanceId().
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
