/*
 * Robolectric tests of MainActivity's blog tab for a Basic user and a Premium user.
 * ShellTestSupport signs in and stores the user, and DataTestSupport reads the local database.
 * setUp calls ShellTestSupport.reset and sets the Login preference. openBlogTab waits for
 * BlogFragment, selects the tab and drains the activities started so far, so each later check sees
 * only what one tap opened. The Basic test checks the latest posts, the reader and the locked
 * screens. The Premium test checks the unlocked screens, and that sentence correction items from
 * Firestore reach the local database and the badge.
 */
package com.brivilix.essayking;

import static com.brivilix.essayking.ShellTestSupport.idleUntil;
import static com.brivilix.essayking.ShellTestSupport.prefs;
import static com.brivilix.essayking.ShellTestSupport.putUser;
import static com.brivilix.essayking.ShellTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.essay.EssayData;
import app.essay.EssayItem;

/** The blog tab: latest posts from Firestore, and the screens the tab opens, locked or not. */
@RunWith(RobolectricTestRunner.class)
public class BlogTabTest {

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.reset();
        // commit writes at once, before MainActivity is built, so the activity sees Login set.
        prefs().edit().putBoolean("Login", true).commit();
    }

    @After
    public void tearDown() {
        ShellTestSupport.cleanUp();
    }

    private static void putPost(String id, String title, String rawDate) {
        Map<String, Object> post = new HashMap<>();
        post.put("id", id);
        post.put("title", title);
        post.put("description", "About " + title);
        post.put("content", "<p>" + title + "</p>");
        post.put("publishDate", "May 01, 2024");
        post.put("rawDate", rawDate);
        post.put("imageUrl", "");
        post.put("postUrl", "");
        post.put("categories", Arrays.asList("3"));
        FirebaseFirestore.getInstance().collection("BlogPosts").document(id).set(post);
    }

    /** MainActivity with the blog tab selected; returns its BlogFragment's view once laid out. */
    private static View openBlogTab(MainActivity main) {
        // The assert fails if BlogFragment never appears in this container.
        assertTrue(idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer4) instanceof BlogFragment));
        main.bottomNavigation.setSelectedItemId(R.id.menu_blog);
        View blog = main.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer4).getView();
        idleUntil(() -> blog.isShown());
        // getNextStartedActivity removes one intent per call, so looping until it returns null
        // empties the queue.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the blog tab opens from here on
        }
        return blog;
    }

    private static String started(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Returns null when nothing was started, which lets idleUntil wait for a screen that opens
        // after asynchronous work.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void basicUserSeesTheLatestPostsAndTheLockedScreens() {
        String uid = signIn();
        putUser(uid, "Basic");
        for (int i = 1; i <= 6; i++) {
            // i from 1 to 6 gives rawDates 2024-01-01T08:00:00 through 2024-06-01T08:00:00, so
            // Post 6 has the latest date.
            putPost("p" + i, "Post " + i, "2024-0" + i + "-01T08:00:00");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View blog = openBlogTab(main);

        RecyclerView latest = blog.findViewById(R.id.latestPostsRecyclerview);
        // Six posts are stored but five rows are expected, so the tab shows at most five.
        assertTrue(idleUntil(() -> latest.getAdapter().getItemCount() == 5));
        latest.measure(0, 0);
        latest.layout(0, 0, 1000, 600);
        RecyclerView.ViewHolder first = latest.findViewHolderForAdapterPosition(0);
        assertEquals("Post 6", ((TextView) first.itemView.findViewById(R.id.blogPostTitle)).getText().toString());
        first.itemView.performClick();
        Intent reading = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityReadingBlog.class.getName(), reading.getComponent().getClassName());
        assertEquals("Post 6", ((EssayData) reading.getSerializableExtra("BlogPost")).getOwner());

        // For a Basic user the unlock text becomes visible; the taps below follow this wait.
        assertTrue(idleUntil(() -> blog.findViewById(R.id.unlockAllHowtoWriteTxv).getVisibility() == View.VISIBLE));
        blog.findViewById(R.id.moreBlogPostTxv).performClick();
        assertEquals(ActivityBlog.class.getName(), started(main));
        blog.findViewById(R.id.grammarBookCardView).performClick();
        assertEquals(ActivityGrammarBookLock.class.getName(), started(main));
        blog.findViewById(R.id.unlockAllHowtoWriteTxv).performClick();
        assertEquals(ActivityPricing.class.getName(), started(main));

        // The sentence card's screen starts only after asynchronous work, so the test polls for
        // the started activity instead of reading it once.
        blog.findViewById(R.id.sentenceCorrectionCardview).performClick();
        final String[] opened = new String[1];
        // The assignment inside the lambda keeps the class name idleUntil saw, because a second
        // getNextStartedActivity call would find the queue empty.
        assertTrue(idleUntil(() -> (opened[0] = started(main)) != null));
        assertEquals(ActivitySentenceCorrectionHomeLock.class.getName(), opened[0]);
    }

    @Test
    public void premiumUserOpensTheUnlockedScreensAndTheSentenceCardSyncsTheItems() throws Exception {
        String uid = signIn();
        putUser(uid, "Premium");
        Map<String, Object> item = new HashMap<>();
        // Parallel arrays: fields[i] gets values[i], making one SCs document with id 7.
        String[] fields = {"firstChoice", "secondChoice", "thirdChoice", "fourthChoice", "fifthChoice",
                "grammarTopic", "grammarTopicCode", "correctAnswer"};
        String[] values = {"has went", "has gone", "have go", "has goes", "had gone", "Tenses", "T1", "has gone"};
        for (int i = 0; i < fields.length; i++) {
            item.put(fields[i], values[i]);
        }
        FirebaseFirestore.getInstance().collection("SCs").document("7").set(item);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View blog = openBlogTab(main);

        // A tap on a view without a click listener does nothing, so the test waits for the
        // listener before tapping.
        assertTrue(idleUntil(() -> blog.findViewById(R.id.grammarBookCardView).hasOnClickListeners()));
        assertEquals(View.GONE, blog.findViewById(R.id.unlockAllHowtoWriteTxv).getVisibility());
        blog.findViewById(R.id.grammarBookCardView).performClick();
        assertEquals(ActivityGrammarBook.class.getName(), started(main));
        blog.findViewById(R.id.sentenceCorrectionCardview).performClick();
        final String[] opened = new String[1];
        assertTrue(idleUntil(() -> (opened[0] = started(main)) != null));
        assertEquals(ActivitySentenceCorrectionHome.class.getName(), opened[0]);

        SentenceCorrectionViewModel stored = new SentenceCorrectionViewModel(RuntimeEnvironment.getApplication());
        // await repeats the read until exactly one item is stored, since the write happens in the
        // background.
        List<EssayItem> items = DataTestSupport.await(stored::getAllEssays, list -> list.size() == 1);
        // The mapping checked here: document id 7 becomes the id, firstChoice the title,
        // grammarTopic the status and correctAnswer the tag.
        assertEquals(7, items.get(0).getId());
        assertEquals("has went", items.get(0).getTitle());
        assertEquals("Tenses", items.get(0).getStatus());
        assertEquals("has gone", items.get(0).getTag());
        TextView badge = blog.findViewById(R.id.scNoti);
        assertTrue(idleUntil(() -> badge.getVisibility() == View.VISIBLE));
        // The badge counts the one synced item.
        assertEquals("1", badge.getText().toString());
    }
}
