/*
 * Turns incoming Firebase Cloud Messaging notification payloads into a local notification that
 * opens MainActivity. When the payload carries an image URL, a background task downloads the image
 * and posts the notification with it as the large icon; otherwise showNotification posts text
 * only. Both paths use channel "channel_3", notification id 107 and PendingIntent request code 1,
 * so each new message replaces the one already shown. Data payloads and refreshed tokens are only
 * logged.
 */
package com.brivilix.essayking;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KingMessagingService extends FirebaseMessagingService {

    private FirebaseFirestore firestore;
    private FirebaseUser currentUser;
    /**
     * Reads the Firestore instance and the signed-in user once, when the service object is
     * created. currentUser is null if nobody is signed in at that moment.
     */
    public KingMessagingService() {
        this.firestore = FirebaseFirestore.getInstance();
        this.currentUser = FirebaseAuth.getInstance().getCurrentUser();
    }

    private void showNotification(String title, String body) {
        try {
            // Open MainActivity when the notification is clicked.
            Intent intent = new Intent(this, MainActivity.class);
            // With request code 1 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
            // reused and updated rather than a new one created. FLAG_IMMUTABLE is mandatory for
            // apps targeting Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // On Android 8 and later, a notification posted to a channel id that has not been
            // created is not shown. BigTextStyle lets a long body expand past one line.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "channel_3")
                    .setContentTitle(title)
                    .setColor(getColor(R.color.colorPrimaryDark))
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setSmallIcon(R.drawable.ic_goldencrownonly_1)
                    .setContentIntent(pendingIntent);

            // Get Notification Manager
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Build Notification with Notification Manager
            notificationManager.notify(107, builder.build());
        } catch (Exception e) {
            // Any failure while building or posting is printed and swallowed, so it never escapes
            // the messaging callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(com.google.firebase.messaging.RemoteMessage message) {
        super.onMessageReceived(message);

        Log.d("TAGFROM", "From: " + message.getFrom());

        // The data payload is only logged and does not produce a notification.
        if (message.getData().size() > 0) {
            Log.d("TAGDATA", "Message data payload: " + message.getData());
        }

        String title= null;
        String body=null;

        // Only messages with a notification part are shown here. FCM itself displays notification
        // messages while the app is in the background, so this branch mainly runs in the
        // foreground. Title or body stay null if the payload omits them.
        if (message.getNotification() != null) {
            try {
                Log.d("NOTI", "Message Notification Body: " + message.getNotification().getBody());
                title= message.getNotification().getTitle();
                body = message.getNotification().getBody();
                Uri imageUri = message.getNotification().getImageUrl();

                if (imageUri != null) {
                    // The download runs off the main thread, and the task posts the notification
                    // when it finishes, whether or not the image loaded.
                    new NotificationImageTask(this, title, body).execute(imageUri.toString());
                } else {
                    showNotification(title, body);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

        @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token is only logged; nothing here stores it or sends it anywhere.
        Log.d("RefreshedToken", "Refreshed token: " + token);
    }

    /**
     * An inner, non-static class, so that onPostExecute can call the service's
     * getApplicationContext, getColor and getSystemService.
     */
    private class NotificationImageTask extends AsyncTask<String, Void, Bitmap> {
        Context context;
        String title, body;

        public NotificationImageTask(Context context, String title, String body) {
            this.context = context;
            this.title = title;
            this.body = body;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Stays null when the URL is malformed, the request fails, or BitmapFactory cannot
            // decode the bytes. Each of these cases falls through to a text-only notification.
            Bitmap bitmap = null;
            try {
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(input);
                    input.close();
                } finally {
                    // The finally block releases the connection even when reading or decoding
                    // throws.
                    connection.disconnect();
                }
            } catch (java.net.MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            super.onPostExecute(result);

            try {
                // Open MainActivity when the notification is clicked.
                Intent intent = new Intent(context, MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "channel_3")
                        .setContentTitle(title)
                        .setColor(getColor(R.color.colorPrimaryDark))
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                        .setSmallIcon(R.drawable.ic_goldencrownonly_1)
                        .setContentIntent(pendingIntent);

                // A null result only leaves out the large icon, so the notification otherwise
                // matches what showNotification would post.
                if (result != null) {
                    builder.setLargeIcon(result);
                }

                // Get Notification Manager
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Build Notification with Notification Manager
                notificationManager.notify(107, builder.build()); // ID of notification
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
