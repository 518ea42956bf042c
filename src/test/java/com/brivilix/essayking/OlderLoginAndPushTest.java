/*
 * Covers ActivityLogin and KingMessagingService, which these tests build directly. The login test
 * clicks the sign-up button, completes its request with the shared signInThrough helper, and
 * expects a Users document, the Login flag and a start of MainActivity. The push test hands the
 * service RemoteMessages built from notification keys and reads notification 107 each time.
 * Without an image it carries no large icon; with an image URL served from a loopback HTTP server,
 * the same id is posted again once the image arrives.
 */
package com.brivilix.essayking;

import static com.brivilix.essayking.ShellTestSupport.doc;
import static com.brivilix.essayking.ShellTestSupport.idleUntil;
import static com.brivilix.essayking.ShellTestSupport.prefs;
import static com.brivilix.essayking.StartAndSignInTest.signInThrough;
import static com.brivilix.essayking.StartAndSignInTest.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;

/**
 * The two classes nothing in the code starts: the older sign-in screen ActivityLogin, and the
 * push message service KingMessagingService (started by the messaging system through the manifest).
 */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginAndPushTest {
    /**
     * Sent as the body of /cover.png; the test only checks that it ends up as the notification's
     * large icon.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC");
    /**
     * Only the push test creates it, so teardown stops it only when it was set.
     */
    private HttpServer imageServer;

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.reset();
    }

    @After
    public void tearDown() {
        ShellTestSupport.cleanUp();
        if (imageServer != null) {
            imageServer.stop(0);
        }
    }

    @Test
    public void olderLoginScreenSignsInThroughItsOwnButtons() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.signupbtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // Sign-up starts the sign-in flow for a result with request code 1, and signInThrough is
        // handed that request to complete it.
        assertEquals(1, request.requestCode);
        signInThrough(login, request);
        // The screen finishes once sign-in is done; the Users document, the Login flag and the
        // started class are checked after that.
        assertTrue(idleUntil(login::isFinishing));

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, doc("Users", uid).getString("uid"));
        assertTrue(prefs().getBoolean("Login", false));
        assertEquals(MainActivity.class.getName(), startedClass(login));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static CharSequence text(Notification n, String key) {
        return n.extras.getCharSequence(key);
    }

    /**
     * Builds the payload from the gcm.notification keys the messaging library reads for title,
     * body and the optional image, sent from a topic.
     */
    private static RemoteMessage message(String title, String body, String image) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/news");
        bundle.putString("gcm.notification.title", title);
        bundle.putString("gcm.notification.body", body);
        if (image != null) {
            bundle.putString("gcm.notification.image", image);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void pushMessagePostsItsTitleAndBodyAndFetchesItsImage() throws Exception {
        KingMessagingService service = Robolectric.buildService(KingMessagingService.class).create().get();

        service.onMessageReceived(message("New essay", "Read today's essay", null));
        // Every message is posted under id 107, so the later one replaces this one instead of
        // adding a second notification.
        Notification plain = shadowOf(notifications()).getNotification(107);
        assertEquals("New essay", text(plain, Notification.EXTRA_TITLE).toString());
        assertEquals("Read today's essay", text(plain, Notification.EXTRA_TEXT).toString());
        assertNull(plain.getLargeIcon());
        // The notification's channel has to be registered, since newer Android drops notifications
        // posted to an unknown channel.
        assertNotNull(notifications().getNotificationChannel(plain.getChannelId()));
        assertEquals(MainActivity.class.getName(),
                shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

        // Port 0 lets the system choose a free port, which is read back below to build the image
        // URL.
        imageServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        imageServer.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        imageServer.start();
        String url = "http://127.0.0.1:" + imageServer.getAddress().getPort() + "/cover.png";

        service.onMessageReceived(message("Grammar tip", "Articles explained", url));
        // The image arrives later than the call returns, so the test polls until notification 107
        // carries the new title.
        assertTrue(idleUntil(() -> {
            Notification n = shadowOf(notifications()).getNotification(107);
            return n != null && "Grammar tip".equals(String.valueOf(text(n, Notification.EXTRA_TITLE)));
        }));
        Notification withImage = shadowOf(notifications()).getNotification(107);
        assertEquals("Articles explained", text(withImage, Notification.EXTRA_TEXT).toString());
        // A large icon is present only in this second notification, which shows the fetched image
        // was attached.
        assertNotNull(withImage.getLargeIcon());
    }
}
