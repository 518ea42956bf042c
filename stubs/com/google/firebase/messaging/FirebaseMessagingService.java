// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not served
// from Maven Central; a push server commands devices and there is no Firebase project here). A plain
// Service: no messages arrive by themselves; a test hands a RemoteMessage (built from a Bundle) to
// onMessageReceived of the app's own subclass.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
