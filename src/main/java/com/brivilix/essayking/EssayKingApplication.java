package com.brivilix.essayking;

import android.app.Application;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Creates, once at start, the notification channels the app posts on: "channel_1" for the
 * players, "channel_2" for audio downloads and "channel_3" for the daily word and push messages.
 */
public class EssayKingApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        manager.createNotificationChannel(new NotificationChannelCompat.Builder("channel_1",
                NotificationManagerCompat.IMPORTANCE_LOW).setName("Audio player").build());
        manager.createNotificationChannel(new NotificationChannelCompat.Builder("channel_2",
                NotificationManagerCompat.IMPORTANCE_LOW).setName("Audio download").build());
        manager.createNotificationChannel(new NotificationChannelCompat.Builder("channel_3",
                NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("Daily vocabulary and news").build());
    }
}
