/*
 * Drives MainActivity under Robolectric with a signed-in user and checks what it builds. It covers
 * the four fragment containers and which one the bottom navigation shows, and how the user's
 * Membership field picks free or premium fragments and keeps following later edits. It also checks
 * how a stored subscription record is judged, how posts and categories from a local WordPress
 * server are copied into Firestore, and the feedback, rating and topic-lock flows. Each test seeds
 * Firestore or preferences first and only then starts the activity, since the activity reads that
 * state while it starts. Results that arrive asynchronously are awaited with idleUntil rather than
 * asserted at once.
 */
package com.brivilix.essayking;

import static com.brivilix.essayking.ShellTestSupport.doc;
import static com.brivilix.essayking.ShellTestSupport.idleUntil;
import static com.brivilix.essayking.ShellTestSupport.prefs;
import static com.brivilix.essayking.ShellTestSupport.putUser;
import static com.brivilix.essayking.ShellTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.essay.PremiumWelcomeDialogFragment;
import app.essay.VocabularyFragment;
import wordpress.WordPressServer;

/** The main shell: tabs, free or premium fragments from the user's Membership, subscription check, blog sync, dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    @Before
    public void setUp() throws Exception {
        // The Login preference is written after the shared reset, so each test starts with it
        // true.
        ShellTestSupport.reset();
        prefs().edit().putBoolean("Login", true).commit();
    }

    @After
    public void tearDown() {
        ShellTestSupport.cleanUp();
    }

    private static MainActivity startMain() {
        // setup() takes the activity through create, start and resume, but Firestore-driven
        // fragment changes can still be pending when it returns, so tests wait for them with
        // idleUntil.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Gives whatever fragment sits in the container now, or null if none has been added yet, which
     * is why callers poll it.
     */
    private static Fragment in(MainActivity main, int containerId) {
        return main.getSupportFragmentManager().findFragmentById(containerId);
    }

    /**
     * Gives the 1-based number of the one visible container, or minus the count of visible ones
     * otherwise, so a wrong state never equals a tab number: containers 1 and 3 both visible gives
     * -2, and none visible gives 0.
     */
    private static int visibleContainer(MainActivity main) {
        int[] ids = {R.id.fragmentcontainer1, R.id.fragmentcontainer2, R.id.fragmentcontainer3, R.id.fragmentcontainer4};
        int shown = 0;
        int which = -1;
        for (int i = 0; i < ids.length; i++) {
            if (main.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                shown++;
                which = i + 1;
            }
        }
        return shown == 1 ? which : -shown;
    }

    @Test
    public void newUserGetsADocumentTheFreeTabsAndTheNavigationSwitchesThem() {
        // No Users document is seeded here, so the one checked below has to be created by the
        // activity itself.
        String uid = signIn();
        MainActivity main = startMain();

        assertTrue(idleUntil(() -> in(main, R.id.fragmentcontainer1) instanceof HomeFragment));
        assertEquals(uid, doc("Users", uid).getString("uid"));
        // Once the home fragment is present the other three containers are already filled, so they
        // are checked without waiting.
        assertTrue(in(main, R.id.fragmentcontainer2) instanceof LibraryFragment);
        assertTrue(in(main, R.id.fragmentcontainer3) instanceof VocabularyFragment);
        assertTrue(in(main, R.id.fragmentcontainer4) instanceof BlogFragment);
        // Right after start only the first container is visible; the other three hold their
        // fragments hidden.
        assertEquals(1, visibleContainer(main));

        // Each menu item shows exactly one container: blog shows 4, library 2, me 3 and explore
        // goes back to 1.
        main.bottomNavigation.setSelectedItemId(R.id.menu_blog);
        assertEquals(4, visibleContainer(main));
        main.bottomNavigation.setSelectedItemId(R.id.menu_library);
        assertEquals(2, visibleContainer(main));
        main.bottomNavigation.setSelectedItemId(R.id.menu_me);
        assertEquals(3, visibleContainer(main));
        main.bottomNavigation.setSelectedItemId(R.id.menu_explore);
        assertEquals(1, visibleContainer(main));
        // Starting once from no stored count leaves NumberOfLogins at 1.
        assertEquals(1, prefs().getInt("NumberOfLogins", 0));
    }

    @Test
    public void membershipChoosesFreeOrPremiumFragmentsAndFollowsItsChanges() {
        String uid = signIn();
        // Membership is seeded as Basic before start, so the free Home and Library fragments come
        // first.
        putUser(uid, "Basic");
        MainActivity main = startMain();
        assertTrue(idleUntil(() -> in(main, R.id.fragmentcontainer1) instanceof HomeFragment));

        // Editing the field while the activity runs must swap the fragments, so the activity has
        // to keep following the Users document rather than read it once.
        FirebaseFirestore.getInstance().collection("Users").document(uid).update("Membership", "Premium");
        assertTrue(idleUntil(() -> in(main, R.id.fragmentcontainer1) instanceof HomeFragment2));
        assertTrue(in(main, R.id.fragmentcontainer2) instanceof LibraryFragment2);

        // Going back to Basic shows the swap works in both directions and puts the free fragments
        // back.
        FirebaseFirestore.getInstance().collection("Users").document(uid).update("Membership", "Basic");
        assertTrue(idleUntil(() -> in(main, R.id.fragmentcontainer1) instanceof HomeFragment));
        assertTrue(in(main, R.id.fragmentcontainer2) instanceof LibraryFragment);
    }

    @Test
    public void aSubscriptionRecordIsRefusedByTheServerCheckSoMembershipFallsToBasic() {
        String uid = signIn();
        putUser(uid, "Premium");
        // A purchase record under the user's Subscription collection; with Membership seeded as
        // Premium, the assertions expect the server check to refuse it and drop the user to Basic.
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("purchase_token", "token-1");
        purchase.put("subscription_id", "premium_monthly");
        FirebaseFirestore.getInstance().collection("Users").document(uid).collection("Subscription").document("p1").set(purchase);

        MainActivity main = startMain();

        // After the refusal both Membership and AndroidSubscription read Basic, ExpiryTime is
        // stored as Unlimited, and the free home fragment is shown.
        assertTrue(idleUntil(() -> "Basic".equals(doc("Users", uid).getString("Membership"))));
        assertEquals("Basic", doc("Users", uid).getString("AndroidSubscription"));
        assertEquals("Unlimited", prefs().getString("ExpiryTime", null));
        assertTrue(idleUntil(() -> in(main, R.id.fragmentcontainer1) instanceof HomeFragment));
    }

    @Test
    public void blogSyncStoresTheWordPressServersPostsAndCategories() throws Exception {
        // The server is stopped in finally so a failing assertion does not leave it running into
        // later tests.
        WordPressServer server = WordPressServer.start(0);
        try {
            server.addCategory("3", "Writing Tips");
            server.addCategory("5", "Grammar");
            // Post 101 has category 3 only; post 102 has 3 and 5, given as one comma-separated
            // string.
            server.addPost("101", "2024-03-05T09:30:00", "how-to-plan-an-essay", "How to plan an essay",
                    "<p>Five minutes of planning saves twenty of rewriting.</p>", "<p>List two ideas for each side.</p>", "3");
            server.addPost("102", "2024-02-20T14:00:00", "linking-words", "Linking words that work",
                    "<p>Use linking words to guide the reader.</p>", "<p>However, therefore and moreover.</p>", "3,5");
            // The base URL goes into preferences before the activity starts so that its sync talks
            // to this server.
            prefs().edit().putString(WordPressServer.BASE_URL_KEY, server.baseUrl()).commit();
            String uid = signIn();
            putUser(uid, "Basic");
            startMain();

            FirebaseFirestore store = FirebaseFirestore.getInstance();
            // Polls until both collections hold two documents, one for each post and each category
            // served.
            assertTrue(idleUntil(() -> store.collection("BlogPosts").get().getResult().size() == 2
                    && store.collection("BlogCategories").get().getResult().size() == 2));

            // Posts are stored under their WordPress id; the first HTML field becomes description,
            // the date is kept raw and also written in month-name form, the image URL is the base
            // URL plus /media/ and the id, and the string 3,5 is split into the list of 3 and 5.
            DocumentSnapshot post = doc("BlogPosts", "102");
            assertEquals("Linking words that work", post.getString("title"));
            assertEquals("<p>Use linking words to guide the reader.</p>", post.getString("description"));
            assertEquals("February 20, 2024", post.getString("publishDate"));
            assertEquals("2024-02-20T14:00:00", post.getString("rawDate"));
            assertEquals(server.baseUrl() + "/media/102.png", post.getString("imageUrl"));
            assertEquals(Arrays.asList("3", "5"), (List<?>) post.get("categories"));
            assertEquals("Grammar", doc("BlogCategories", "5").getString("name"));
        } finally {
            server.stop();
        }
    }

    /**
     * The latest dialog Robolectric saw, cast so its positive and neutral buttons can be read and
     * clicked.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void everyTenthOpeningBackAsksForFeedbackThenARating() {
        String uid = signIn();
        putUser(uid, "Basic");
        // Starting takes the count from 9 to 10, the back press then shows the feedback dialog,
        // and the count ends at 11.
        prefs().edit().putInt("NumberOfLogins", 9).commit();
        MainActivity main = startMain();
        idleUntil(() -> in(main, R.id.fragmentcontainer1) != null);

        main.onBackPressed();
        AlertDialog feedback = latestDialog();
        assertTrue(feedback.isShowing());
        assertEquals(11, prefs().getInt("NumberOfLogins", 0));

        // Accepting feedback leads to a second dialog asking for a rating; idling the main looper
        // lets it appear.
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rating = latestDialog();
        assertEquals("Ok, Sure!", rating.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No, thanks!", rating.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Accepting the rating sets Rated and starts a market details URI for this app's own
        // package.
        assertTrue(prefs().getBoolean("Rated", false));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    @Test
    public void topicButtonOpensTheLockedTopicForABasicUserAndAPremiumResultShowsTheWelcome() {
        String uid = signIn();
        putUser(uid, "Basic");
        MainActivity main = startMain();
        idleUntil(() -> in(main, R.id.fragmentcontainer1) != null);

        // Only the button's text is read; it becomes the topic extra passed to ActivityTopicLock.
        Button topic = new Button(main);
        topic.setText("Education");
        main.openTopicActivity(topic);
        final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // The one-slot array lets the lambda keep the intent it polled, because a lambda may only
        // capture effectively final locals.
        assertTrue(idleUntil(() -> (request[0] = shadowOf(main).getNextStartedActivityForResult()) != null));
        assertEquals(ActivityTopicLock.class.getName(), request[0].intent.getComponent().getClassName());
        assertEquals("Education", request[0].intent.getStringExtra("topic"));
        assertEquals(11, request[0].requestCode);

        // Result code 7 for request 11 is what the activity answers with the premium welcome
        // dialog, and the progress bar must be hidden afterwards.
        shadowOf(main).receiveResult(request[0].intent, 7, null);
        assertTrue(idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Show Premium Welcome")
                instanceof PremiumWelcomeDialogFragment));
        assertEquals(View.GONE, main.getProgressBar().getVisibility());
    }
}
