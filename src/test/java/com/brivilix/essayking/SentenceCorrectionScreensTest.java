/*
 * Tests the sentence-correction screens against the shared question database. Each test stores
 * EssayItem rows on a worker thread and opens a home or the question screen through
 * ActivityController. It waits for data loaded outside the test thread by polling with waitUntil,
 * then taps rows, choices and buttons. Answers are checked on screen, by the tag of the child
 * fragment shown, and in storage, by the score and feedback saved for the question. setUp turns
 * app sounds off and resets the databases, and closeScreens tears down every screen that start
 * opened.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.essay.EssayItem;
import app.essay.FragmentListAdapter;

/** The sentence-correction homes, answering a question, and the free/locked rule. */
@RunWith(RobolectricTestRunner.class)
public class SentenceCorrectionScreensTest {

    /**
     * The right answer in sentence@explanation form; question() uses it as a choice and as its
     * last field, and a right answer saves it as feedback.
     */
    private static final String RIGHT = "She goes to school every day.@A singular subject takes goes.";
    private Application app;
    /**
     * Every controller that start builds is kept here for closeScreens.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Screens left open would keep observing the shared database while the next test clears it.
        for (ActivityController<?> controller : started) {
            // Moves each screen through pause, stop and destroy, the order the lifecycle requires.
            controller.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The celebration sounds are a setting; they are off here.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("AppSound", false).commit();
        DataTestSupport.resetDatabases();
    }

    private static void onWorker(Runnable work) throws InterruptedException {
        // Runs the database work on a new thread and joins it, so the caller sees its effects and
        // the main looper thread never runs the query.
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper each round so posted
        // results are delivered; the final assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static EssayItem question(int id, String sentence) {
        // Each item holds the question text and four choices in text@explanation form; the tests
        // treat RIGHT as the right choice and the three "@No." choices as wrong.
        return new EssayItem(id, sentence + "@The verb does not agree.", RIGHT, "She going to school every day.@No.",
                "She gone to school every day.@No.", "She is go to school every day.@No.",
                "Subject-verb agreement", "1", RIGHT);
    }

    private void store(EssayItem... items) throws InterruptedException {
        onWorker(() -> SCRoomDatabase.getInstance(app).getScDao().addAll(items));
    }

    private EssayItem stored(int id) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local; a missing id leaves null,
        // and if ids repeat the last match wins.
        EssayItem[] found = new EssayItem[1];
        onWorker(() -> {
            for (Object item : SCRoomDatabase.getInstance(app).getScDao().getAll()) {
                if (((EssayItem) item).getId() == id) {
                    found[0] = (EssayItem) item;
                }
            }
        });
        return found[0];
    }

    private static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // at 1000 × 3000 px before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static View rowWithTitle(RecyclerView list, String title) {
        // Only rows currently laid out are searched; a title below the 3000 px height would not be
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.titleSCItemTxv)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Starts the question screen as the home does and answers the shown question with the given choice. */
    private Fragment answer(Intent intent, String choice) throws InterruptedException {
        // The pager's adapter appears only once the questions have loaded, so the test polls for
        // it first.
        ActivitySentenceCorrection screen = start(ActivitySentenceCorrection.class, intent);
        waitUntil(() -> ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.viewPagerSCAct)).getAdapter() != null);
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewPagerSCAct);
        Fragment page = ((FragmentListAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // Waits until the current page has bound its first choice text, the sign that its question
        // is in place.
        waitUntil(() -> page.getView() != null
                && ((TextView) page.getView().findViewById(R.id.firstChoiceTxvActivity)).getText().length() > 0);
        RecyclerView choices = page.getView().findViewById(R.id.recyclerViewSC);
        choices.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        choices.layout(0, 0, 1000, 3000);
        // Checks the radio button of every row whose text equals the choice; with no match,
        // nothing is checked before submit.
        for (int i = 0; i < choices.getChildCount(); i++) {
            View row = choices.getChildAt(i);
            if (choice.equals(((TextView) row.findViewById(R.id.answerChoiceTxv)).getText().toString())) {
                ((RadioButton) row.findViewById(R.id.radioBtn)).setChecked(true);
            }
        }
        // Submit is followed by an idle so the result dialog gets added.
        page.getView().findViewById(R.id.submitButtonSC).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * The home greets the user, lists both stored questions and opens question 1 on a row tap; a
     * right answer shows CLAP and saves score 1 with RIGHT as feedback.
     */
    @Test
    public void homeListsStoredQuestionsAndARightAnswerIsCelebratedAndSaved() throws Exception {
        store(question(1, "She go to school every day."), question(2, "They was late."));

        Activity home = start(ActivitySentenceCorrectionHome.class, new Intent());
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.recyclerViewSCHOME)).getAdapter() != null);
        RecyclerView list = laidOut(home, R.id.recyclerViewSCHOME);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Welcome to Essay King\n Sentence Correction!",
                ((TextView) home.findViewById(R.id.greatProgressTxv)).getText().toString());

        rowWithTitle(list, "She go to school every day.").findViewById(R.id.titleSCItemTxv).performClick();
        // The home only records the next activity; the test then starts that same intent itself
        // through answer().
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySentenceCorrection.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((EssayItem) opened.getSerializableExtra("SC")).getId());

        Fragment page = answer(opened, "She goes to school every day.");
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("CLAP"));
        // Saving happens off the main thread, so the stored score is polled; a right answer is
        // saved as score 1.
        waitUntil(() -> {
            try {
                return stored(1).getScore() == 1;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(RIGHT, stored(1).getFeedback());
    }

    /**
     * A wrong choice shows WRONG and saves score 2, with the chosen choice's full text as
     * feedback.
     */
    @Test
    public void aWrongAnswerShowsTheWrongDialogAndIsSavedAsWrong() throws Exception {
        store(question(1, "She go to school every day."));
        // This intent mirrors what the home sends: the item under SC and its position.
        Intent intent = new Intent(app, ActivitySentenceCorrection.class);
        intent.putExtra("SC", question(1, "She go to school every day."));
        intent.putExtra("Position", 0);

        Fragment page = answer(intent, "She gone to school every day.");

        assertNotNull(page.getChildFragmentManager().findFragmentByTag("WRONG"));
        waitUntil(() -> {
            try {
                return stored(1).getScore() == 2;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("She gone to school every day.@No.", stored(1).getFeedback());
    }

    /**
     * On the lock home, question id 3 opens directly, while id 12 starts nothing until the upgrade
     * dialog's positive button sends the user to ActivityPricing.
     */
    @Test
    public void lockHomeOpensAFreeQuestionAndSendsALockedOneToPricing() throws Exception {
        store(question(3, "He have a car."), question(12, "We was there."));

        Activity home = start(ActivitySentenceCorrectionHomeLock.class, new Intent());
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.recyclerViewSCHOME)).getAdapter() != null);
        RecyclerView list = laidOut(home, R.id.recyclerViewSCHOME);

        rowWithTitle(list, "He have a car.").findViewById(R.id.titleSCItemTxv).performClick();
        assertEquals(ActivitySentenceCorrection.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        rowWithTitle(list, "We was there.").findViewById(R.id.titleSCItemTxv).performClick();
        // No activity starts for the locked question; the dialog comes first.
        assertEquals(null, Shadows.shadowOf(home).getNextStartedActivity());
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent pricing = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityPricing.class.getName(), pricing.getComponent().getClassName());
    }

    /**
     * Ids 3 and 5 are the free questions here, and both carry scores, 1 and 2; id 12 is left out
     * of the count.
     */
    @Test
    public void lockHomeCountsEveryFreeQuestionOnceAllAreAnswered() throws Exception {
        EssayItem first = question(3, "He have a car."), second = question(5, "They was late.");
        first.setScore(1);
        first.setFeedback(RIGHT);
        second.setScore(2);
        store(first, second, question(12, "We was there."));

        Activity home = start(ActivitySentenceCorrectionHomeLock.class, new Intent());
        TextView done = home.findViewById(R.id.smallProgressTxv);
        waitUntil(() -> done.getText().toString().startsWith("You have answered all"));
        // "all 2" counts ids 3 and 5, and "1 of them are correct" counts only the score-1 item.
        assertEquals("You have answered all 2 free questions, \n1 of them are correct.", done.getText().toString());
    }

    /**
     * Four questions, with ids 2 and 4 already answered (score 1); from position 3, next moves to
     * index 0, the first item without a score.
     */
    @Test
    public void nextOnTheLastQuestionGoesToTheFirstUnreadOne() throws Exception {
        EssayItem second = question(2, "They was late."), last = question(4, "We was there.");
        second.setScore(1);
        last.setScore(1);
        store(question(1, "She go to school every day."), second, question(3, "He have a car."), last);
        Intent intent = new Intent(app, ActivitySentenceCorrection.class);
        intent.putExtra("SC", last);
        // Position 3 is the last of four pages, so next has to wrap back rather than advance.
        intent.putExtra("Position", 3);
        ActivitySentenceCorrection screen = start(ActivitySentenceCorrection.class, intent);
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.viewPagerSCAct);
        waitUntil(() -> pager.getAdapter() != null);
        Fragment page = ((FragmentListAdapter) pager.getAdapter()).getItem(3);
        waitUntil(() -> page.getView() != null && page.getView().findViewById(R.id.nextButtonSC).getVisibility() == View.VISIBLE);

        page.getView().findViewById(R.id.nextButtonSC).performClick();
        // Waits for the page to change, then checks it went to index 0; index 2 also has no score,
        // so landing on 0 shows the search starts from the front.
        waitUntil(() -> pager.getCurrentItem() != 3);
        assertEquals(0, pager.getCurrentItem());
    }
}
