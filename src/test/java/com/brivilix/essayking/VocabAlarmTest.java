/*
 * Checks what AlarmVocabReceiver does when its alarm fires, by calling onReceive directly with a
 * plain intent. With one "word:definition" entry stored under "Vocab" in the "SP" preferences, it
 * should post notification 3 on channel "channel_3". Tapping that notification should open
 * MainActivity with the ShowVocab action and the word and definition as extras. With nothing
 * stored, it should post nothing. Each test reads the result through Robolectric's shadow of the
 * NotificationManager.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;

/** The daily vocabulary notification (the push message: OlderLoginAndPushTest). */
@RunWith(RobolectricTestRunner.class)
public class VocabAlarmTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the test with no stored words does not depend on what the
        // other test wrote.
        ShellTestSupport.reset();
    }

    @After
    public void tearDown() {
        ShellTestSupport.cleanUp();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static CharSequence text(Notification n, String key) {
        return n.extras.getCharSequence(key);
    }

    @Test
    public void vocabularyAlarmPostsTheStoredWordThatOpensMain() {
        app().getSharedPreferences("SP", 0).edit()
                .putStringSet("Vocab", new HashSet<>(Collections.singleton("ubiquitous:found everywhere"))).commit();

        new AlarmVocabReceiver().onReceive(app(), new Intent(app(), AlarmVocabReceiver.class));

        // The receiver posts under id 3; looking up any other id would give null even on success.
        Notification n = shadowOf(notifications()).getNotification(3);
        assertEquals("ubiquitous", text(n, Notification.EXTRA_TITLE).toString());
        assertEquals("found everywhere", text(n, Notification.EXTRA_TEXT).toString());
        assertEquals("channel_3", n.getChannelId());
        // From Android 8 a notification on a channel that was never created is not shown, so this
        // checks that the receiver also made the channel.
        assertNotNull(notifications().getNotificationChannel(n.getChannelId()));
        // The shadow keeps the intent wrapped in the PendingIntent, so its target and extras can
        // be checked without sending it.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ShowVocab", open.getAction());
        assertEquals("ubiquitous", open.getStringExtra("Word"));
        assertEquals("found everywhere", open.getStringExtra("Def"));
    }

    @Test
    public void vocabularyAlarmWithNoStoredWordsPostsNothing() {
        new AlarmVocabReceiver().onReceive(app(), new Intent(app(), AlarmVocabReceiver.class));
        // Robolectric returns null for an id that was never posted, so this asserts that no empty
        // notification was shown.
        assertNull(shadowOf(notifications()).getNotification(3));
    }
}
