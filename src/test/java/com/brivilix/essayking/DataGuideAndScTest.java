package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.essay.EssayItem;
import app.essay.QuestionItem;

/**
 * Guides through GuideRoomDatabase (EssayViewModel2 over EssayRepository and its ContentRepository
 * DAO) and sentence-correction items through SCRoomDatabase (SentenceCorrectionViewModel).
 */
@RunWith(RobolectricTestRunner.class)
public class DataGuideAndScTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        DataTestSupport.resetDatabases();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void guidesAreStoredAndReadByChapterCode() throws Exception {
        EssayViewModel2 viewModel = new EssayViewModel2(app);
        viewModel.insertAll(
                new QuestionItem(1, "Paragraphs", "Body 1", "Note 1", "audio1", "image1", "Chapter 1", "C1", "About paragraphs"),
                new QuestionItem(2, "Linking words", "Body 2", "Note 2", "audio2", "image2", "Chapter 2", "C2", "About linking"));

        List<QuestionItem> all = DataTestSupport.await(() -> viewModel.getAllEssays(), list -> list.size() == 2);
        assertEquals(2, all.size());

        List<QuestionItem> chapter1 = DataTestSupport.onBackground(() -> viewModel.getEssaysByTopic("C1"));
        assertEquals(1, chapter1.size());
        QuestionItem guide = chapter1.get(0);
        assertEquals("Paragraphs", guide.getTitle());
        assertEquals("Body 1", guide.getBody());
        assertEquals("About paragraphs", guide.getOptionD());

        // Marking a guide read goes through insert, which updates the stored row.
        guide.setScore(1);
        viewModel.insert(guide);
        @SuppressWarnings("unchecked")
        LiveData<List<QuestionItem>> byCode = viewModel.getEssaysByTopicLive("C1");
        List<QuestionItem> live = DataTestSupport.observe(byCode,
                list -> !list.isEmpty() && list.get(0).getScore() == 1);
        assertEquals(1, live.get(0).getScore());
    }

    @Test
    public void sentenceCorrectionItemsAreStoredAndAnswered() throws Exception {
        SentenceCorrectionViewModel viewModel = new SentenceCorrectionViewModel(app);
        viewModel.insertEssays(
                new EssayItem(1, "has went", "has gone", "have go", "has goes", "had gone", "Tenses", "T1", "has gone"),
                new EssayItem(2, "much people", "many people", "more people", "a lot people", "lots people", "Quantifiers", "Q1", "many people"));

        List<EssayItem> all = DataTestSupport.await(() -> viewModel.getAllEssays(), list -> list.size() == 2);
        assertEquals("has gone", all.get(0).getTag());
        assertEquals("Quantifiers", all.get(1).getStatus());

        // Answering an item goes through removeEssay, which updates the stored row.
        EssayItem answered = all.get(0);
        answered.setFeedback("had gone");
        answered.setScore(1);
        viewModel.removeEssay(answered);
        EssayItem stored = (EssayItem) DataTestSupport.observe(viewModel.getEssaysByCategory(1),
                item -> "had gone".equals(((EssayItem) item).getFeedback()));
        assertEquals("had gone", stored.getFeedback());
        assertEquals(1, stored.getScore());
        assertEquals(2, DataTestSupport.onBackground(() -> viewModel.getAllEssays()).size());
    }
}
