package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.essay.BlogViewModel;
import app.essay.EssayData;

/** BlogViewModel reads the BlogPosts documents put into the Firestore stand-in, newest first. */
@RunWith(RobolectricTestRunner.class)
public class DataBlogTest {

    @Before
    public void setUp() {
        FirebaseFirestore.clearForTests();
        putPost("p1", "Older post", "2024-01-01");
        putPost("p2", "Newer post", "2024-02-01");
    }

    private static void putPost(String id, String title, String rawDate) {
        Map<String, Object> post = new HashMap<>();
        post.put("title", title);
        post.put("description", "About " + title);
        post.put("content", "<p>" + title + "</p>");
        post.put("publishDate", "Published " + rawDate);
        post.put("rawDate", rawDate);
        post.put("imageUrl", "http://localhost/" + id + ".png");
        post.put("postUrl", "http://localhost/" + id);
        post.put("categories", List.of("Writing"));
        FirebaseFirestore.getInstance().collection("BlogPosts").document(id).set(post);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void postsAreReadNewestFirstAndPaged() throws Exception {
        LiveData<List<Object>> posts = new BlogViewModel().getPosts();
        List<Object> all = DataTestSupport.observe(posts, list -> list.size() == 2);
        assertEquals(2, all.size());
        EssayData newest = (EssayData) all.get(0);
        assertEquals("p2", newest.getIdentifier());
        assertEquals("Newer post", newest.getOwner());
        assertEquals("About Newer post", newest.getTitle());
        assertEquals("<p>Newer post</p>", newest.getSummary());
        assertEquals("2024-02-01", newest.getCategory());
        assertEquals("http://localhost/p2.png", newest.getLanguage());
        assertEquals("http://localhost/p2", newest.getLevel());
        assertEquals(List.of("Writing"), newest.getEntries());

        LiveData<List<Object>> paged = new BlogViewModel().getPostsPaged(1);
        List<Object> page = DataTestSupport.observe(paged, list -> !list.isEmpty());
        assertEquals(1, page.size());
        assertEquals("p2", ((EssayData) page.get(0)).getIdentifier());
    }
}
