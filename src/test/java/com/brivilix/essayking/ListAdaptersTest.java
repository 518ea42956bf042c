/*
 * Builds each adapter on its own, puts it in a RecyclerView laid out at 1080 by 4000 inside a bare
 * AppCompatActivity, then reads the bound views, the drawable resources and the order of the
 * listener calls. Every listener appends a short label to calls, so one list equality per test
 * checks both which callbacks fired and in what order. The essay helper builds essays that differ
 * only in number, title and rank, and rank alone decides which library icon a row shows. Pager and
 * ListView adapters are driven through their own methods (getView, onBindViewHolder) without a
 * RecyclerView.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.essay.Essay;
import app.essay.Essay2;
import app.essay.EssayItem;
import app.essay.KeywordItem;
import app.essay.KeywordsAdapter;
import app.essay.TestAdapter;
import app.essay.VocabAdapter;

/** The list adapters bind their items into their row layouts and report taps; the pager adapters give their pages. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    private AppCompatActivity activity;
    /**
     * JUnit makes a new test instance for every test, so this list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // Rows load essay images through Picasso, which needs a context before any adapter binds.
        DataTestSupport.givePicassoAContext();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private RecyclerView show(RecyclerView.Adapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The tall exact size and the layout call make the list create and bind holders for its
        // rows at once, so row can find them; the idle then runs any posted work.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Returns the laid-out row view; this throws if no holder exists at that position yet.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int drawableOf(View row, int id) {
        // The shadow reports the resource id the drawable was inflated from, so icons are compared
        // by resource id.
        return Shadows.shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Every essay gets the same question prefix, summary, topic "Education", type "Task 2" and an
     * image URL that loads nothing; the rank is set after construction.
     */
    private static Essay essay(int number, String title, int rank) {
        Essay e = new Essay(number, title, "Question " + number, "Summary", "", "", "essay", "", "", "", "file:///none.png", "Education", "Task 2");
        e.setRank(rank);
        return e;
    }

    @Test
    public void essayRowsShowThePadlockUntilUnlockedAndReportTaps() {
        // Rank 0 is expected to show the padlock in the add-to-library slot.
        Essay locked = essay(7, "Cities", 0);
        EssayListAdapter adapter = new EssayListAdapter(new EssayListAdapter.OnEssayClickListener() {
            @Override
            public void onEssayClick(Essay essay) {
                calls.add("open " + essay.getTitle());
            }
        }, essay -> calls.add("padlock " + essay.getTitle()));
        adapter.setEssays(new ArrayList<>(Arrays.asList(locked)));
        RecyclerView list = show(adapter);

        View row = row(list, 0);
        assertEquals("Cities", text(row, R.id.essayItemNameTextView));
        assertEquals("Question 7", text(row, R.id.EssayDescription));
        assertEquals("Task 2", text(row, R.id.essayTypeTextView));
        assertEquals(R.drawable.ic_padlock, drawableOf(row, R.id.addToLibrary));
        // Tapping the padlock goes to the second listener, while tapping the title goes to
        // onEssayClick, giving the two entries in order.
        row.findViewById(R.id.addToLibrary).performClick();
        row.findViewById(R.id.essayItemNameTextView).performClick();

        // Unlocking id 7 and laying out again rebinds the row, and the padlock turns into the
        // add-to-playlist icon.
        adapter.setUnlockedIds(new ArrayList<>(Arrays.asList(7)));
        list.layout(0, 0, 1080, 4000);
        assertEquals(R.drawable.ic_playlist_add_black_24dp, drawableOf(row(list, 0), R.id.addToLibrary));
        assertEquals(Arrays.asList("padlock Cities", "open Cities"), calls);
    }

    @Test
    public void topicEssayRowsReportTheirPositionAndCanBeRemoved() {
        // This listener overrides the two-argument onEssayClick, and the lambda takes a position
        // too, so each entry records where the tap happened.
        EssayListAdapter adapter = new EssayListAdapter(new EssayListAdapter.OnEssayClickListener() {
            @Override
            public void onEssayClick(Essay essay, int position) {
                calls.add("open " + essay.getTitle() + " at " + position);
            }
        }, (essay, position) -> calls.add("add " + essay.getTitle() + " at " + position));
        adapter.setEssays(new ArrayList<>(Arrays.asList(essay(1, "Cities", 0), essay(2, "Schools", 3))));
        RecyclerView list = show(adapter);

        row(list, 1).findViewById(R.id.essayImage).performClick();
        row(list, 0).findViewById(R.id.addToLibrary).performClick();
        // Rank 3 (Schools) is expected to show the check icon that marks an essay already in the
        // library.
        assertEquals(R.drawable.ic_playlist_add_check_black_24dp, drawableOf(row(list, 1), R.id.addToLibrary));
        adapter.removeEssay(0);
        assertEquals(1, adapter.getItemCount());
        assertEquals(Arrays.asList("open Schools at 1", "add Cities at 0"), calls);
    }

    @Test
    public void essayCardsAreCappedAndReportAddTaps() {
        EssayAdapter3 adapter = new EssayAdapter3(essay -> calls.add("open " + essay.getTitle()), essay -> calls.add("add " + essay.getTitle()));
        ArrayList<Essay> twelve = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            twelve.add(essay(i, "Essay " + i, i == 1 ? 2 : 0));
        }
        adapter.setEssays(twelve);
        // Twelve essays are given but the adapter reports only 10, and 5 once setLimited(true) is
        // set.
        assertEquals(10, adapter.getItemCount());
        adapter.setLimited(true);
        RecyclerView list = show(adapter);
        assertEquals(5, adapter.getItemCount());

        View first = row(list, 0);
        assertEquals("Essay 1", text(first, R.id.essayNameTxvVertical));
        assertEquals("Education", text(first, R.id.essayTopicVertical));
        // Rank 2 on the first essay is expected to show the bright green check icon.
        assertEquals(R.drawable.ic_playlist_add_check_brightgreen_24dp, drawableOf(first, R.id.addbuttonVertical));
        first.findViewById(R.id.addbuttonVertical).performClick();
        first.findViewById(R.id.essayQuestionTxvVertical).performClick();
        assertEquals(Arrays.asList("add Essay 1", "open Essay 1"), calls);
    }

    @Test
    public void playlistHighlightsTheSelectedEssayAndReportsPlayAndDownload() {
        Essay first = essay(1, "Cities", 0);
        Essay second = essay(2, "Schools", 0);
        // The second essay, with count 1, is expected to show the music-queue note and the grey
        // download icon.
        second.setCount(1);
        PlaylistAdapter2 adapter = new PlaylistAdapter2(essay -> calls.add("play " + essay.getTitle()), essay -> calls.add("download " + essay.getTitle()));
        adapter.setItems(new ArrayList<>(Arrays.asList(first, second)));
        RecyclerView list = show(adapter);

        // The first item is expected to be highlighted with the colour #B5BD0B without any tap.
        assertEquals(Color.parseColor("#B5BD0B"), ((TextView) row(list, 0).findViewById(R.id.essayNamePlaylistItem)).getCurrentTextColor());
        assertEquals(R.drawable.ic_queue_music_black_24dp, drawableOf(row(list, 1), R.id.musicnotePlaylist));
        assertEquals(R.drawable.ic_file_download_gray_24dp, drawableOf(row(list, 1), R.id.downloadbutton));
        row(list, 1).findViewById(R.id.essayNamePlaylistItem).performClick();
        row(list, 0).findViewById(R.id.downloadbutton).performClick();
        assertEquals(Arrays.asList("play Schools", "download Cities"), calls);
    }

    @Test
    public void testRowsShowTheBandScoreOnlyOnceMarked() {
        Essay2 marked = new Essay2();
        marked.setTitle("Task one");
        marked.setMarked("Yes");
        marked.setTaskType("Task 1");
        // Only the figure after "Overall Band Score:" is expected in the row, 7.5, not the earlier
        // "Band score 6".
        marked.setDetails("Band score 6 for grammar. Overall Band Score: 7.5/9");
        Essay2 unmarked = new Essay2();
        unmarked.setTitle("Task two");
        unmarked.setMarked("No");
        TestAdapter adapter = new TestAdapter(new TestAdapter.TestActionListener() {
            public void onTestClick(Essay2 e) { calls.add("open " + e.getTitle()); }
            public void onMarkEssay(Essay2 e) { calls.add("mark " + e.getTitle()); }
            public void onDeleteTest(Essay2 e) { calls.add("delete " + e.getTitle()); }
        }, activity);
        adapter.setTests(new ArrayList<>(Arrays.asList(marked, unmarked)));
        RecyclerView list = show(adapter);

        assertEquals("7.5", text(row(list, 0), R.id.bandscore));
        assertEquals("Task 1", text(row(list, 0), R.id.taskType));
        assertEquals("VIEW DETAILS", text(row(list, 0), R.id.markessay));
        // An unmarked test shows "?" for the score, and with no task type set its row reads "Task
        // 2".
        assertEquals("?", text(row(list, 1), R.id.bandscore));
        assertEquals("Task 2", text(row(list, 1), R.id.taskType));
        // The label keeps its leading space, so the comparison needs it too.
        assertEquals(" MARK ESSAY", text(row(list, 1), R.id.markessay));
        row(list, 1).findViewById(R.id.markessay).performClick();
        row(list, 0).findViewById(R.id.deleteBtnTest).performClick();
        row(list, 0).performClick();
        assertEquals(Arrays.asList("mark Task two", "delete Task one", "open Task one"), calls);
    }

    @Test
    public void wordRowsReportTheirWordAndEachTappedWordOfTheDefinition() {
        KeywordItem item = new KeywordItem("benefit", "an advantage", "");
        // The three lambdas serve the more menu, pronunciation and the word itself; the click
        // order below explains the order of the first three entries.
        VocabAdapter vocab = new VocabAdapter((k, more, word) -> calls.add("menu " + k.getKeyword()),
                k -> calls.add("say " + k.getKeyword()), k -> calls.add("word " + k.getKeyword()));
        vocab.setVocabList(new ArrayList<>(Arrays.asList(item)));
        RecyclerView list = show(vocab);
        assertEquals("an advantage", text(row(list, 0), R.id.definitionInlist));
        row(list, 0).findViewById(R.id.pronunciationVocabItem).performClick();
        row(list, 0).findViewById(R.id.moreVocabItem).performClick();
        row(list, 0).findViewById(R.id.wordInlist).performClick();

        KeywordsAdapter keywords = new KeywordsAdapter(new KeywordsAdapter.KeywordsListener() {
            public void onAddClicked(KeywordItem k, android.widget.ImageButton b) { calls.add("bind " + k.getKeyword()); }
            public void onKeywordClicked(KeywordItem k, TextView v) { calls.add("keyword " + k.getKeyword()); }
            public void onWordClicked(String w) { calls.add("tap " + w); }
        });
        // The keywords adapter is given a context and a text size before its items are set and the
        // list is shown.
        keywords.setContext(activity);
        keywords.setTextSize3(30f);
        keywords.setItems(new ArrayList<>(Arrays.asList(item)));
        list = show(keywords);
        assertEquals("an advantage", text(row(list, 0), R.id.definitionOfKeyWordsTxv));
        row(list, 0).findViewById(R.id.keywords).performClick();
        // Characters 3 to 4 of "an advantage" fall inside "advantage", so the span found there
        // must report that whole word.
        android.text.style.ClickableSpan[] spans = keywords.makeClickableText("an advantage")
                .getSpans(3, 4, android.text.style.ClickableSpan.class);
        spans[0].onClick(row(list, 0));
        // "bind benefit" comes from onAddClicked, which fires although the add button is never
        // tapped in this test.
        assertEquals(Arrays.asList("say benefit", "menu benefit", "word benefit", "bind benefit", "keyword benefit", "tap advantage"), calls);
    }

    @Test
    public void topicListsReportTheTappedTopicAndLockTopicsFromTheFifth() {
        // TopicAdapter reports the tapped position (1 for Health), not the topic name.
        TopicAdapter topics = new TopicAdapter(Arrays.asList("Art", "Health"), position -> calls.add("topic " + position));
        RecyclerView list = show(topics);
        assertEquals("Health", text(row(list, 1), R.id.topicTextView));
        row(list, 1).performClick();

        String[] names = {"Art", "Health", "Work", "Food", "Media"};
        // In mode 0 the fourth topic (index 3) has a hidden lock and the fifth (index 4) a visible
        // one; a tap on a locked name calls the lock listener.
        TopicListAdapter locked = new TopicListAdapter(activity, names, () -> calls.add("lock"), 0);
        FrameLayout parent = new FrameLayout(activity);
        View fourth = locked.getView(3, null, parent);
        View fifth = locked.getView(4, null, parent);
        assertEquals(View.INVISIBLE, fourth.findViewById(R.id.lockListBtn).getVisibility());
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.lockListBtn).getVisibility());
        fifth.findViewById(R.id.list_itemTextView).performClick();
        // Mode 1 hides the lock on the fifth topic as well.
        locked.setMode(1);
        assertEquals(View.INVISIBLE, locked.getView(4, null, parent).findViewById(R.id.lockListBtn).getVisibility());
        assertEquals(Arrays.asList("topic 1", "lock"), calls);
    }

    /** Shows the adapter, lets change put an essay already in the library in row 0, and taps that row's check icon. */
    private void tapCheckIconAfter(RecyclerView.Adapter adapter, Runnable change) {
        RecyclerView list = show(adapter);
        change.run();
        // Laying out again rebinds the same row holder to the changed data instead of creating a
        // new one.
        list.layout(0, 0, 1080, 4000);
        assertEquals(R.drawable.ic_playlist_add_check_black_24dp, drawableOf(row(list, 0), R.id.addToLibrary));
        row(list, 0).findViewById(R.id.addToLibrary).performClick();
    }

    @Test
    public void aRowReusedForAnEssayInTheLibraryIgnoresTapsOnItsCheckIcon() {
        // Each block first binds row 0 to the locked Cities (rank 0), then reuses that row for
        // Schools (rank 3) before tapping the check icon.
        List<Essay> topicItems = Arrays.asList(essay(1, "Cities", 0));
        EssayAdapter2 topic = new EssayAdapter2(e -> calls.add("open " + e.getTitle()), e -> calls.add("lock " + e.getTitle()), topicItems);
        tapCheckIconAfter(topic, () -> {
            topicItems.set(0, essay(2, "Schools", 3));
            topic.setUnlockedIds(Arrays.asList(2));
        });

        EssayLibraryAdapter search = new EssayLibraryAdapter(e -> calls.add("open " + e.getTitle()), e -> calls.add("add " + e.getTitle()));
        search.setEssays(Arrays.asList(essay(1, "Cities", 0)));
        tapCheckIconAfter(search, () -> search.setEssays(Arrays.asList(essay(2, "Schools", 3))));

        // An empty anonymous listener compiles only because every method of OnEssayClickListener
        // has a default body.
        EssayListAdapter padlocks = new EssayListAdapter(new EssayListAdapter.OnEssayClickListener() {}, e -> calls.add("padlock " + e.getTitle()));
        padlocks.setEssays(Arrays.asList(essay(1, "Cities", 0)));
        tapCheckIconAfter(padlocks, () -> {
            padlocks.setUnlockedIds(Arrays.asList(2));
            padlocks.setEssays(Arrays.asList(essay(2, "Schools", 3)));
        });

        EssayListAdapter topicList = new EssayListAdapter(new EssayListAdapter.OnEssayClickListener() {}, (e, position) -> calls.add("add " + e.getTitle()));
        topicList.setEssays(Arrays.asList(essay(1, "Cities", 0)));
        tapCheckIconAfter(topicList, () -> topicList.setEssays(Arrays.asList(essay(2, "Schools", 3))));
        // No adapter may have reported the tap on the reused row's check icon.
        assertEquals(Arrays.asList(), calls);
    }

    @Test
    public void aChoiceRowReusedForTheChosenAnswerKeepsThatAnswer() {
        // Each option ends in "@" and a letter, and the last argument repeats the right option,
        // "has gone@b", in the same form.
        EssayItem question = new EssayItem(7, "has went@a", "has gone@b", "have go@c", "has goes@d", "had gone@e",
                "Tenses", "T1", "has gone@b");
        ChoiceAdapter adapter = new ChoiceAdapter(question, (q, answer, index) -> calls.add("pick " + index), activity, (w, v) -> {});
        // The holder is created and bound by hand, so one row can be reused for different
        // positions without a RecyclerView.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 1);
        ((RadioButton) row.itemView.findViewById(R.id.radioBtn)).setChecked(true);
        adapter.onBindViewHolder(row, 3);
        // Binding position 3 and then position 1 again must not report another pick, so calls
        // holds "pick 1" alone.
        adapter.onBindViewHolder(row, 1);
        assertEquals(Arrays.asList("pick 1"), calls);
    }
}
