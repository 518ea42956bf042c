/*
 * Checks the topic screens against database data written through EssayViewModel3. Each test
 * inserts essays and opens ActivityTopic, ActivityTopicLock or MoreTopicsActivitity, then waits
 * until the RecyclerView has laid out its rows. It then clicks rows and icons and inspects the
 * started intents, request codes, dialogs and the library ranks read back through the view model.
 * Free status comes from FreeCode documents whose ids match the essay ids, and premium status
 * comes from the Users document's Membership field; both are written into the local Firestore
 * before a screen queries them. Setup signs a user in anonymously, and tearDown clears Firestore
 * and signs out.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import app.essay.Essay;

/** The topic lists (ActivityTopic, ActivityTopicLock for a free user, MoreTopicsActivitity). */
@RunWith(RobolectricTestRunner.class)
public class TopicListsTest {
    private Application app;
    private EssayViewModel3 viewModel;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DataTestSupport.resetDatabases();
        FirebaseFirestore.clearForTests();
        FirebaseAuth.getInstance().signInAnonymously();
        DataTestSupport.givePicassoAContext();
        viewModel = new EssayViewModel3(app);
        // Three essays share the Environment topic and one is Education, so an Environment screen
        // must show exactly three and leave out "Online learning".
        viewModel.insertPosts(essay(1, "Cars in cities", "Environment"), essay(2, "Green energy", "Environment"),
                essay(3, "Plastic waste", "Environment"), essay(4, "Online learning", "Education"));
        // Waits until getPostList reports all four rows before any screen queries them.
        DataTestSupport.await(() -> viewModel.getPostList(), list -> list.size() == 4);
    }

    @After
    public void tearDown() {
        FirebaseFirestore.clearForTests();
        FirebaseAuth.getInstance().signOut();
    }

    private static Essay essay(int n, String title, String topic) {
        // The essay number doubles as the id that putFreeCode marks as free. The audio and image
        // URLs point at localhost, so no download reaches an outside host.
        return new Essay(n, title, "Question " + n, "Answer " + n, "Note " + n, "word", "Answer two",
                "Subject", "", "http://localhost:1/" + n + ".mp3", "http://localhost:1/" + n + ".png", topic,
                "Task 2");
    }

    /**
     * Unlike ShellTestSupport.idleUntil, this advances the main looper clock by 20 ms per round so
     * delayed messages run. It fails the test with "waited too long" if the condition is still
     * false after about 10 s.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("waited too long", done.getAsBoolean());
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the row is not laid out yet, and asserting here gives a clear
        // failure instead of a NullPointerException in the caller.
        assertNotNull("row " + position + " is shown", holder);
        return holder;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.essayItemNameTextView)).getText().toString();
    }

    private static int libraryIcon(RecyclerView list, int position) {
        ImageView icon = row(list, position).itemView.findViewById(R.id.addToLibrary);
        // Returns the resource id that the row's library icon drawable was created from, so free
        // and locked rows can be told apart by their drawable.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Essay essayOf(Intent intent) {
        return (Essay) intent.getSerializableExtra("Essay");
    }

    /**
     * Marks each id as free with a {"free": true} document. In the lock-screen tests, essays
     * without such a document show as locked.
     */
    private void putFreeCode(String... ids) {
        for (String id : ids) {
            Map<String, Object> doc = new HashMap<>();
            doc.put("free", true);
            FirebaseFirestore.getInstance().collection("FreeCode").document(id).set(doc);
        }
    }

    @Test
    public void topicScreenListsTheTopicOpensAnEssayAndAddsTwoToTheLibrary() throws Exception {
        Intent intent = new Intent(app, ActivityTopic.class).putExtra("topic", "Environment");
        ActivityTopic activity = Robolectric.buildActivity(ActivityTopic.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.topicRecycleView);
        // The topic's three essays split into one highlighted card and two list rows, so the
        // adapter holds 2. Waiting for holder 1 makes sure both rows are laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(1) != null);

        // One essay of the topic is highlighted, the other two are listed; other topics are not.
        Set<String> shown = new HashSet<>();
        shown.add(((TextView) activity.findViewById(R.id.highlightedessayNameTxvTopicAct)).getText().toString());
        shown.add(title(list, 0));
        shown.add(title(list, 1));
        // Which essay is highlighted is not fixed, so the test compares the set of all three shown
        // titles.
        assertEquals(Set.of("Cars in cities", "Green energy", "Plastic waste"), shown);

        String first = title(list, 0);
        row(list, 0).itemView.findViewById(R.id.essayItemNameTextView).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivitySwipeEssay.class.getName(), opened.intent.getComponent().getClassName());
        // A list row opens the essay screen with request code 1 and carries the tapped row's
        // essay.
        assertEquals(1, opened.requestCode);
        assertEquals(first, essayOf(opened.intent).getTitle());

        // The highlighted essay (request code 2, no list index) comes back edited: the list keeps its rows.
        activity.findViewById(R.id.cardviewHighlighted).performClick();
        opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, opened.requestCode);
        // Result code 3 with an "EssayUpdated" extra comes back for the highlighted card. Since
        // that card has no list index, row 0 must keep its title.
        shadowOf(activity).receiveResult(opened.intent, 3,
                new Intent(opened.intent).putExtra("EssayUpdated", essayOf(opened.intent)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, title(list, 0));

        // Each add takes the next library rank.
        row(list, 0).itemView.findViewById(R.id.addToLibrary).performClick();
        // Waiting for the first add to be stored before clicking again keeps the ranks in click
        // order: the first essay gets 1 and the second gets 2.
        DataTestSupport.await(() -> viewModel.getLatestPosts(), l -> l.size() == 1);
        String second = title(list, 1);
        row(list, 1).itemView.findViewById(R.id.addToLibrary).performClick();
        Map<String, Integer> ranks = new HashMap<>();
        for (Essay added : DataTestSupport.await(() -> viewModel.getLatestPosts(), l -> l.size() == 2)) {
            ranks.put(added.getTitle(), added.getRank());
        }
        assertEquals(Map.of(first, 1, second, 2), ranks);
    }

    @Test
    public void lockScreenShowsFreeAndLockedRowsForAFreeUser() throws Exception {
        // Four essays of the topic, two of them free: whichever is highlighted, the list below it
        // has a free row and a locked row.
        viewModel.insertPosts(essay(5, "Water shortage", "Environment"));
        DataTestSupport.await(() -> viewModel.getPostList(), list -> list.size() == 5);
        // Only essays 1 and 2 are free, while 3 and 5 stay locked. Whichever one is highlighted,
        // the three remaining rows hold at least one free row and one locked row.
        putFreeCode("1", "2");
        Intent intent = new Intent(app, ActivityTopicLock.class).putExtra("topic", "Environment");
        ActivityTopicLock activity = Robolectric.buildActivity(ActivityTopicLock.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.topicRecycleView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(2) != null);

        int free = -1;
        int locked = -1;
        for (int i = 0; i < 3; i++) {
            boolean isFree = title(list, i).equals("Cars in cities") || title(list, i).equals("Green energy");
            // Free rows offer "add to library", locked rows show the lock.
            assertEquals(isFree ? R.drawable.ic_playlist_add_black_24dp : R.drawable.ic_lock, libraryIcon(list, i));
            if (isFree) {
                free = i;
            } else {
                locked = i;
            }
        }
        assertTrue(free >= 0 && locked >= 0);

        // A locked row opens the locked essay screen; its lock leads to pricing.
        row(list, locked).itemView.findViewById(R.id.essayItemNameTextView).performClick();
        // The screen may start the next activity only after a callback, so the test waits for a
        // started-for-result intent to appear.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(ActivitySwipeEssayLock.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        row(list, locked).itemView.findViewById(R.id.addToLibrary).performClick();
        // The locked row's library icon shows an AlertDialog, and its positive button is expected
        // to start ActivityPricing with request code 10.
        waitFor(() -> latestAlertDialog() != null);
        latestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pricing = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityPricing.class.getName(), pricing.intent.getComponent().getClassName());
        assertEquals(10, pricing.requestCode);

        // A free row opens the full essay screen.
        row(list, free).itemView.findViewById(R.id.essayItemNameTextView).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(ActivitySwipeEssay.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Adding it to the library changes the database; the list is refilled, not doubled.
        row(list, free).itemView.findViewById(R.id.addToLibrary).performClick();
        DataTestSupport.await(() -> viewModel.getLatestPosts(), l -> l.size() == 1);
        // Fifty rounds of idling plus a 20 ms sleep, about one second in all, give the database
        // change time to refill the adapter. A count of 3 afterwards shows the rows were replaced
        // rather than appended up to 6.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void lockScreenAddsAFreeEssayOnePastTheLibrarysHighestRank() throws Exception {
        // A Health essay already in the library with rank 3 is the library's highest rank, so the
        // new add must take 3 + 1 = 4.
        Essay kept = essay(5, "Old favourite", "Health");
        kept.setRank(3);
        viewModel.insertPosts(kept);
        DataTestSupport.await(() -> viewModel.getLatestPosts(), l -> l.size() == 1);
        // Essays 1 to 3 are all free, so row 0 is free whichever essay is highlighted.
        putFreeCode("1", "2", "3");
        Intent intent = new Intent(app, ActivityTopicLock.class).putExtra("topic", "Environment");
        ActivityTopicLock activity = Robolectric.buildActivity(ActivityTopicLock.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.topicRecycleView);
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(0) != null);
        String added = title(list, 0);
        row(list, 0).itemView.findViewById(R.id.addToLibrary).performClick();
        Map<String, Integer> ranks = new HashMap<>();
        for (Essay e : DataTestSupport.await(() -> viewModel.getLatestPosts(), l -> l.size() == 2)) {
            ranks.put(e.getTitle(), e.getRank());
        }
        assertEquals(Map.of("Old favourite", 3, added, 4), ranks);
    }

    @Test
    public void moreTopicsOpensATopicLockedForFreeAndFullForPremium() throws Exception {
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        // The user document has no Membership field, so this user is treated as free and gets the
        // locked topic screen.
        FirebaseFirestore.getInstance().collection("Users").document(uid).set(user);

        ActivityController<MoreTopicsActivitity> controller = Robolectric.buildActivity(MoreTopicsActivitity.class).setup();
        MoreTopicsActivitity activity = controller.get();
        RecyclerView topics = activity.findViewById(R.id.moreTopicsRecycleView);
        // Row 4 of the topic list is the one expected to open "Education".
        waitFor(() -> topics.findViewHolderForAdapterPosition(4) != null);
        row(topics, 4).itemView.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityTopicLock.class.getName(), opened.getComponent().getClassName());
        assertEquals("Education", opened.getStringExtra("topic"));

        // The opened screen stops this one; a later change of the user's document opens nothing.
        controller.pause().stop();
        user.put("EssayAndPosition", "3:1");
        FirebaseFirestore.getInstance().collection("Users").document(uid).set(user);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A premium user gets the full topic screen.
        user.put("Membership", "Premium");
        // Membership becomes "Premium" before a new screen reads the document, so the same row
        // opens ActivityTopic instead of the locked screen.
        FirebaseFirestore.getInstance().collection("Users").document(uid).set(user);
        MoreTopicsActivitity premium = Robolectric.buildActivity(MoreTopicsActivitity.class).setup().get();
        RecyclerView premiumTopics = premium.findViewById(R.id.moreTopicsRecycleView);
        waitFor(() -> premiumTopics.findViewHolderForAdapterPosition(4) != null);
        row(premiumTopics, 4).itemView.performClick();
        waitFor(() -> shadowOf(premium).peekNextStartedActivity() != null);
        opened = shadowOf(premium).getNextStartedActivity();
        assertEquals(ActivityTopic.class.getName(), opened.getComponent().getClassName());
        assertEquals("Education", opened.getStringExtra("topic"));
    }

    /** The latest AlertDialog the screen showed. */
    private static AlertDialog latestAlertDialog() {
        // ShadowDialog keeps the most recently shown dialog. Anything that is not an AlertDialog
        // yields null, so the waitFor in the lock test keeps waiting.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }
}
