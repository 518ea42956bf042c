/*
 * Hosts the learning tab's fragments one at a time in a bare AppCompatActivity, against a
 * Firestore cleared for each test and a user signed in anonymously, whose uid builds the
 * Users/{uid}/Notes path. setUp seeds two notes through putNote, a test (t1) and a plain note
 * (n1), after sign-in because the path needs the uid. Each test adds a fragment with show, waits
 * for its list through firstRow and waitFor, then checks the titles, the intents a tap starts and
 * what a swipe deletes. The last test instead stores an essay through EssayViewModel3 and checks
 * that the premium word card finds a sentence in it.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import app.essay.Essay;
import app.essay.Essay2;
import app.essay.NoteListFragment;
import app.essay.WritingFragment;

/** The tests and notes lists of the learning tab, and the premium word card. */
@RunWith(RobolectricTestRunner.class)
public class LearningTabTest {
    /**
     * The Robolectric application, needed to build EssayViewModel3 in the word-card test.
     */
    private Application app;
    /**
     * The anonymous user's id; every note is written under this user's document.
     */
    private String uid;
    /**
     * A plain activity that only hosts fragments; intents started by them are read from its
     * shadow.
     */
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The local databases and Firestore are both reset so that notes and essays from an
        // earlier test cannot appear in these lists.
        DataTestSupport.resetDatabases();
        FirebaseFirestore.clearForTests();
        // Sign-in must come before the first putNote, because the uid read on the next line is
        // part of every note's path.
        FirebaseAuth.getInstance().signInAnonymously();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // t1 is the only note with IsTest "Yes" and an Id, so it is the one the tests tab must
        // list.
        putNote("t1", "Yes", "Test on cities", 5L);
        putNote("n1", "No", "Shopping idea", null);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        FirebaseFirestore.clearForTests();
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Writes one note with the fields the screens read; a null testId leaves out Id and essayType,
     * and a null isTest is stored under IsTest as a null value.
     */
    private void putNote(String id, String isTest, String title, Long testId) {
        Map<String, Object> note = new HashMap<>();
        note.put("IsTest", isTest);
        note.put("Title", title);
        note.put("Content", "Content of " + title);
        note.put("Question", "Question of " + title);
        note.put("Date", "1 May 2024");
        if (testId != null) {
            note.put("Id", testId);
            note.put("essayType", "Task 2");
        }
        FirebaseFirestore.getInstance().collection("Users").document(uid).collection("Notes").document(id).set(note);
    }

    /**
     * Polls for up to 10 seconds of wall-clock time, advancing the main looper 50 ms and sleeping
     * 20 ms on each pass so background callbacks can post their results; the closing assert
     * reports a timeout as a failure.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("waited too long", done.getAsBoolean());
    }

    private void show(Fragment fragment) {
        // commitNow adds the fragment synchronously, so requireView works right after show
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private RecyclerView.ViewHolder firstRow(Fragment fragment) throws Exception {
        RecyclerView list = fragment.requireView().findViewById(R.id.NoteRecyclerView);
        // The holder check is needed as well because a list can report items before it has laid
        // out a row for them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0);
    }

    /**
     * Reads the title text of a note or test row.
     */
    private static String titleOf(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.noteItemTitleTxv)).getText().toString();
    }

    @Test
    public void testsTabListsTestsAndStartsAWritingTest() throws Exception {
        WritingFragment tests = new WritingFragment();
        show(tests);

        RecyclerView.ViewHolder row = firstRow(tests);
        // One row means the tests tab leaves out n1, the note whose IsTest is "No".
        assertEquals(1, ((RecyclerView) tests.requireView().findViewById(R.id.NoteRecyclerView)).getAdapter().getItemCount());
        assertEquals("Test on cities", titleOf(row));

        row.itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityWritingTest.class.getName(), opened.getComponent().getClassName());
        // Opening a test passes it to ActivityWritingTest as an Essay2 under "Note".
        assertEquals("Test on cities", ((Essay2) opened.getSerializableExtra("Note")).getTitle());

        // "Take a test": the ready dialog, its envelope after 5 s, then the writing test.
        tests.requireView().findViewById(R.id.takeTestBtn).performClick();
        // Idling lets the click's transaction run, so the dialog is found under the tag TakeTest.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment ready = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("TakeTest");
        assertNotNull(ready);
        View envelope = ready.requireView().findViewById(R.id.envelope);
        // The envelope is expected to become visible only after 5 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, envelope.getVisibility());
        envelope.performClick();
        // One more second of looper time is allowed before the writing test's intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent test = shadowOf(host).getNextStartedActivity();
        assertNotNull("the envelope opens the writing test", test);
        assertEquals(ActivityWritingTest.class.getName(), test.getComponent().getClassName());
    }

    @Test
    public void notesTabListsNotesOpensOneAndDeletesOneBySwipe() throws Exception {
        NoteListFragment notes = new NoteListFragment();
        show(notes);

        RecyclerView.ViewHolder row = firstRow(notes);
        // The notes tab lists n1 and not the test t1, so the first row is "Shopping idea".
        assertEquals("Shopping idea", titleOf(row));

        row.itemView.performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), opened.getComponent().getClassName());
        assertEquals("Shopping idea", ((Essay2) opened.getSerializableExtra("Note")).getTitle());

        // A right swipe (what ItemTouchHelper reports to the screen's callback) asks, then deletes.
        Field field = NoteListFragment.class.getDeclaredField("swipeCallback");
        field.setAccessible(true);
        ((ItemTouchHelper.SimpleCallback) field.get(notes)).onSwiped(row, ItemTouchHelper.RIGHT);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is deleted until the positive button of the confirmation dialog is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty board appears once the note list has no rows left, since the only note was
        // deleted.
        waitFor(() -> notes.requireView().findViewById(R.id.emptyNoteboard).getVisibility() == View.VISIBLE);
        assertFalse(FirebaseFirestore.getInstance().collection("Users").document(uid).collection("Notes")
                .document("n1").get().getResult().exists());
        // The test stays.
        assertTrue(FirebaseFirestore.getInstance().collection("Users").document(uid).collection("Notes")
                .document("t1").get().getResult().exists());
    }

    @Test
    public void aNoteWithoutIsTestIsListedAndOpensAsANote() throws Exception {
        // IsTest is written as null, and such a note must still count as a note, not a test.
        putNote("n0", null, "Old note", null);
        NoteListFragment notes = new NoteListFragment();
        show(notes);

        RecyclerView.ViewHolder row = firstRow(notes);
        assertEquals("Old note", titleOf(row));
        row.itemView.performClick();
        assertEquals(ActivityNote.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumWordCardShowsTheWordInAnEssayAndOpensIt() throws Exception {
        // The word card looks for the word in locally stored essays, so essay 7 must be saved
        // before the card opens.
        EssayViewModel3 viewModel = new EssayViewModel3(app);
        viewModel.insertPosts(new Essay(7, "Noise in cities", "Question 7",
                "Traffic noise rarely stops. The noise will abate only at night.", "Note", "word", "Answer two",
                "Subject", "", "http://localhost:1/7.mp3", "http://localhost:1/7.png", "Environment", "Task 2"));
        // Blocks until the insert shows up in getTopPosts; otherwise the card could search before
        // the essay exists.
        DataTestSupport.await(() -> viewModel.getTopPosts(), list -> list.size() == 1);

        // As FlashcardFragment opens it for a premium user.
        ShowVocabFragment2 card = new ShowVocabFragment2();
        Bundle args = new Bundle();
        args.putString("Word", "abate");
        args.putString("Def", "to become less intense");
        card.setArguments(args);
        card.show(host.getSupportFragmentManager(), "Show Vocab");
        shadowOf(Looper.getMainLooper()).idle();

        View view = card.requireView();
        assertEquals("abate", ((TextView) view.findViewById(R.id.wordshowVocabTxv)).getText().toString());
        assertEquals("to become less intense", ((TextView) view.findViewById(R.id.definitionShowVocabTxv)).getText().toString());
        // The topic is filled in asynchronously from the stored essay, so it is polled;
        // "Environment" is essay 7's topic.
        waitFor(() -> "Environment".equals(((TextView) view.findViewById(R.id.topicShowVocabTxv)).getText().toString()));
        // Only the second sentence of essay 7's text contains "abate", so that is the one
        // expected; trim ignores surrounding whitespace around it.
        assertEquals("The noise will abate only at night.",
                ((TextView) view.findViewById(R.id.sentenceShowVocabTexv)).getText().toString().trim());

        view.findViewById(R.id.cardViewInessay).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivitySwipeEssay.class.getName(), opened.getComponent().getClassName());
        // Tapping the card must open that very essay, checked by its number 7.
        assertEquals(7, ((Essay) opened.getSerializableExtra("Essay")).getNumber());
    }
}
