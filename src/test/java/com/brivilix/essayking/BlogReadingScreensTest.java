/*
 * Robolectric tests of ActivityBlog and ActivityReadingBlog, backed by the Firestore test store.
 * putPost writes a BlogPosts document with the fields the blog reads. The first test checks that
 * the posts are ordered by rawDate and that a tap starts the reading screen with the post. The
 * second starts the reader directly with an EssayData, checks its title and web page, and then
 * drives the text size dialog to see the size saved.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.essay.EssayData;

/** The blog's post list, reading one post, and the post's text size. */
@RunWith(RobolectricTestRunner.class)
public class BlogReadingScreensTest {

    @Before
    public void givePicassoAContext() {
        DataTestSupport.givePicassoAContext();
    }

    @After
    public void clearStore() {
        FirebaseFirestore.clearForTests();
    }

    private static void putPost(String id, String title, String content, String rawDate) {
        Map<String, Object> post = new HashMap<>();
        post.put("title", title);
        post.put("description", "About " + title);
        post.put("content", content);
        post.put("publishDate", "1 May");
        post.put("rawDate", rawDate);
        post.put("imageUrl", "http://localhost:1/" + id + ".png");
        post.put("postUrl", "");
        post.put("categories", Arrays.asList());
        FirebaseFirestore.getInstance().collection("BlogPosts").document(id).set(post);
    }

    @Test
    public void blogListsPostsNewestFirstAndOpensTheTappedOne() {
        // rawDate decides the order: p2 has the later date, so it must come first even though p1
        // is written first.
        putPost("p1", "Older post", "<p>old</p>", "2024-01-01");
        putPost("p2", "Newer post", "<p>new</p>", "2024-02-01");

        ActivityBlog blog = Robolectric.buildActivity(ActivityBlog.class, new Intent()).setup().get();
        // Idles the main looper so the posts observer has delivered its list before the list is
        // laid out.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = blog.findViewById(R.id.allPostsRecyclerview);
        // RecyclerView creates view holders only after a measure and a layout; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("Newer post", ((TextView) first.itemView.findViewById(R.id.blog_title)).getText().toString());

        first.itemView.performClick();
        Intent started = Shadows.shadowOf(blog).getNextStartedActivity();
        assertEquals(ActivityReadingBlog.class.getName(), started.getComponent().getClassName());
        // The title written to Firestore comes back through getOwner, the field the list showed as
        // the post title.
        assertEquals("Newer post", ((EssayData) started.getSerializableExtra("BlogPost")).getOwner());
    }

    @Test
    public void readingBlogShowsThePostAndSavesTheChosenTextSize() {
        // The owner ends up in the title view and the summary in the web page, as the assertions
        // below show.
        EssayData post = new EssayData();
        post.setOwner("Linking words");
        post.setTitle("A short description");
        post.setSummary("<p>Use however with care.</p>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityReadingBlog.class);
        intent.putExtra("BlogPost", post);

        ActivityController<ActivityReadingBlog> controller = Robolectric.buildActivity(ActivityReadingBlog.class, intent).setup();
        ActivityReadingBlog reading = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Linking words", ((TextView) reading.findViewById(R.id.titleBlogRead)).getText().toString());
        // Reads the HTML that the reader last passed to loadDataWithBaseURL.
        String page = Shadows.shadowOf(reading.getWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Use however with care."));

        reading.findViewById(R.id.textSizeControl).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by the tag it was shown with.
        DialogFragment dialog = (DialogFragment) reading.getSupportFragmentManager().findFragmentByTag("Change Text Size");
        SeekBar seekBar = dialog.getView().findViewById(R.id.seekbar);
        seekBar.setProgress(60);
        // After progress 60 is set, the test calls the listener's stop-tracking callback itself,
        // as a finished drag would.
        Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        // Progress 60 is expected back as the float 60 under font_size_blog in the activity's
        // private preferences.
        assertEquals(60f, reading.getPreferences(Context.MODE_PRIVATE).getFloat("font_size_blog", 0f), 0f);
    }
}
