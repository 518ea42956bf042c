package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.essay.Essay;

/** Essays stored, read back, searched and flagged through EssayViewModel3 and its repository. */
@RunWith(RobolectricTestRunner.class)
public class DataEssayStoreTest {
    private EssayViewModel3 viewModel;

    @Before
    public void setUp() throws Exception {
        DataTestSupport.resetDatabases();
        Application app = RuntimeEnvironment.getApplication();
        viewModel = new EssayViewModel3(app);
    }

    private static Essay essay(int id, String name, String answer2) {
        return new Essay(id, name, "Question " + id, "Answer one " + id, "Note one " + id, "vocab1",
                answer2, "Note two " + id, "vocab2", "http://localhost/" + id + ".mp3",
                "http://localhost/" + id + ".png", "Environment", "Task 2");
    }

    private static List<Integer> ids(List<Essay> essays) {
        List<Integer> ids = new ArrayList<>();
        for (Essay e : essays) {
            ids.add(e.getNumber());
        }
        return ids;
    }

    @Test
    public void essaysAreStoredReadBackAndSearched() throws Exception {
        viewModel.insertPosts(essay(1, "Traffic in big cities", "Answer two 1"),
                essay(2, "Reading habits", "article"));

        Essay stored = DataTestSupport.await(() -> viewModel.getPost(1), e -> e != null);
        assertNotNull(stored);
        assertEquals("Traffic in big cities", stored.getTitle());
        assertEquals("Question 1", stored.getAuthor());
        assertEquals("http://localhost/1.mp3", stored.getDate());

        // Essays and articles are told apart by answer2 = 'article'.
        assertEquals(List.of(1), ids(DataTestSupport.onBackground(() -> viewModel.getPostList())));
        assertEquals(List.of(2), ids(DataTestSupport.onBackground(() -> viewModel.getRecentPosts())));

        List<Essay> found = DataTestSupport.observe(viewModel.searchLive("traffic"), list -> !list.isEmpty());
        assertEquals(List.of(1), ids(found));
    }

    @Test
    public void anEssayIsFlaggedForTheLibraryAndAsDownloaded() throws Exception {
        viewModel.insertPosts(essay(1, "Traffic in big cities", "Answer two 1"),
                essay(2, "Reading habits", "Answer two 2"));
        Essay essay = DataTestSupport.await(() -> viewModel.getPost(1), e -> e != null);
        assertEquals(List.of(), DataTestSupport.onBackground(() -> viewModel.getLatestPosts()));

        // As the screens do: rank puts the essay in the library, count marks it downloaded.
        essay.setRank(1);
        essay.setCount(1);
        viewModel.deletePost(essay);

        List<Essay> library = DataTestSupport.observe(viewModel.getLatestLive(), list -> !list.isEmpty());
        assertEquals(List.of(1), ids(library));
        assertEquals(1, library.get(0).getRank());
        assertEquals(1, library.get(0).getCount());
        assertEquals(List.of(1), ids(DataTestSupport.onBackground(() -> viewModel.getLatestPosts())));
    }
}
