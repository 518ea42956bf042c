/*
 * Exercises the reading guide and grammar book screens under Robolectric, with three guides saved
 * to the guide database in setUp. Two guides are in chapter code 0, Basics, and one is in code 5,
 * Advanced. Room calls go through onWorker, which runs them on a new thread and joins it, while
 * waitUntil pumps the main looper until a screen has loaded. Every activity built with start is
 * recorded in started, so closeScreens can drive it to destroyed after each test. The tests page
 * through a chapter with the next button, resize text through the size dialog, open lessons from
 * the grammar book and follow a locked lesson to pricing.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.essay.FragmentListAdapter;
import app.essay.FragmentListPagerAdapter;
import app.essay.QuestionItem;

/** The reading guide and the grammar book, with the guides stored in the guide database. */
@RunWith(RobolectricTestRunner.class)
public class GrammarGuideScreensTest {

    private Application app;
    /**
     * Controllers of every activity that start has built, in order, for closeScreens to tear down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // commit writes AppSound as false at once, before any screen starts and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("AppSound", false).commit();
        DataTestSupport.resetDatabases();
        // The save runs on another thread that is joined, so all three guides are stored before
        // any test body runs.
        onWorker(() -> GuideRoomDatabase.getInstance(app).guideDao().saveAll(
                guide(1, "Articles", "<b>A and an</b>", "0", "Basics"),
                guide(2, "Plurals", "Add s", "0", "Basics"),
                guide(3, "Inversion", "Never have I", "5", "Advanced")));
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            // Drives each started activity down to destroyed, so none of them lives on into the
            // next test.
            controller.pause().stop().destroy();
        }
    }

    private static QuestionItem guide(int id, String title, String body, String chapterCode, String chapter) {
        // Passes the id, title and body, then three empty strings, then the chapter name, the
        // chapter code and "About " plus the chapter name, in that order.
        return new QuestionItem(id, title, body, "", "", "", chapter, chapterCode, "About " + chapter);
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup carries the activity through create, start and resume; the controller is kept for
        // closeScreens.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Runs work on a new thread and blocks until it ends, so Room runs off the main thread but its
     * results are ready when this returns.
     */
    private static void onWorker(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 100 times, sleeping 50 ms and draining the main looper between checks,
        // which is about 5 seconds in all; then the condition is asserted.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Scans every stored guide for this id and returns its score, or -1 if no guide matches. The
     * one-element array lets the worker thread hand the value back.
     */
    private int storedScore(int id) throws InterruptedException {
        int[] score = {-1};
        onWorker(() -> {
            for (QuestionItem item : GuideRoomDatabase.getInstance(app).guideDao().getAll()) {
                if (item.getId() == id) {
                    score[0] = item.getScore();
                }
            }
        });
        return score[0];
    }

    private static void layOut(View view) {
        // A RecyclerView that has never been laid out has no rows, so it is measured and placed at
        // exactly 1000 by 3000 pixels before findViewHolderForAdapterPosition is used.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 3000);
    }

    private static Intent readingIntent(Context context, QuestionItem guide, int position) {
        // The reading screen takes the guide under "Guide" and its index within its chapter under
        // "Position".
        Intent intent = new Intent(context, ActivityReadingGuide.class);
        intent.putExtra("Guide", guide);
        intent.putExtra("Position", position);
        return intent;
    }

    private static Fragment currentPage(ViewPager pager) {
        // The page fragment now on screen, taken from the adapter's fragment list at the pager's
        // current index.
        return (Fragment) ((FragmentListPagerAdapter) pager.getAdapter()).getFragments().get(pager.getCurrentItem());
    }

    private static void pressNext(Fragment page) throws Exception {
        // The next button lives in a popup held only in the page's private nextPopup field, so the
        // field is read by reflection.
        Field popup = ReadingGuideFragment.class.getDeclaredField("nextPopup");
        popup.setAccessible(true);
        ((PopupWindow) popup.get(page)).getContentView().findViewById(R.id.nextGuidBtn).performClick();
        // Idling after the click lets the page change, or the dialog it starts, run before the
        // caller checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readingGuidePagesThroughTheChapterAndCongratulatesAtItsEnd() throws Exception {
        ActivityReadingGuide reading = start(ActivityReadingGuide.class,
                readingIntent(app, guide(1, "Articles", "<b>A and an</b>", "0", "Basics"), 0));
        ViewPager pager = reading.findViewById(R.id.nonswipeableViewPager);
        waitUntil(() -> pager.getAdapter() != null && currentPage(pager).getView() != null);
        // Chapter code 0 holds two guides, Articles and Plurals, so the pager has two pages.
        assertEquals(2, pager.getAdapter().getCount());
        // The body is shown as HTML, so the bold tags do not appear in the text.
        assertEquals("A and an", ((TextView) currentPage(pager).getView().findViewById(R.id.contentTxvGuide)).getText().toString());

        pressNext(currentPage(pager));
        assertEquals(1, pager.getCurrentItem());
        waitUntil(() -> currentPage(pager).getView() != null);
        assertEquals("Add s", ((TextView) currentPage(pager).getView().findViewById(R.id.contentTxvGuide)).getText().toString());

        Fragment last = currentPage(pager);
        pressNext(last);
        // Pressing next on the last page shows the congratulation dialog in that page's child
        // fragment manager instead of moving on.
        assertNotNull(last.getChildFragmentManager().findFragmentByTag("Grammar Congrat"));
        // Both guides of the finished chapter end with a stored score of 1; the check polls
        // because the save is not done by the time the click returns.
        waitUntil(() -> {
            try {
                return storedScore(1) == 1 && storedScore(2) == 1;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void textSizeDialogResizesThePageAndTheSizeIsReadBack() throws Exception {
        ActivityReadingGuide reading = start(ActivityReadingGuide.class,
                readingIntent(app, guide(1, "Articles", "<b>A and an</b>", "0", "Basics"), 0));
        ViewPager pager = reading.findViewById(R.id.nonswipeableViewPager);
        waitUntil(() -> pager.getAdapter() != null && currentPage(pager).getView() != null);

        reading.findViewById(R.id.textSizeControl).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The text size dialog is found by its tag in the activity's fragment manager.
        DialogFragment dialog = (DialogFragment) reading.getSupportFragmentManager().findFragmentByTag("Change Text Size");
        SeekBar seekBar = dialog.getView().findViewById(R.id.seekbar);
        seekBar.setProgress(70);
        // The test ends the simulated drag itself by calling the listener's onStopTrackingTouch
        // after setting progress 70, and then expects 70-pixel page text.
        Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TextView content = currentPage(pager).getView().findViewById(R.id.contentTxvGuide);
        assertEquals(70f, content.getTextSize(), 0f);

        // A second reading screen, opened on Plurals at position 1, also shows size 70, so the
        // chosen size outlives the first screen.
        ActivityReadingGuide again = start(ActivityReadingGuide.class,
                readingIntent(app, guide(2, "Plurals", "Add s", "0", "Basics"), 1));
        ViewPager pager2 = again.findViewById(R.id.nonswipeableViewPager);
        waitUntil(() -> pager2.getAdapter() != null && currentPage(pager2).getView() != null);
        assertEquals(70f, ((TextView) currentPage(pager2).getView().findViewById(R.id.contentTxvGuide)).getTextSize(), 0f);
    }

    @Test
    public void grammarBookShowsAChapterWithItsLessonsAndOpensALesson() throws Exception {
        Activity book = start(ActivityGrammarBook.class, new Intent());
        ViewPager pager = book.findViewById(R.id.grammarBookViewPager);
        // The two chapter codes, 0 and 5, give the book's pager two pages.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        Fragment first = ((FragmentListAdapter) pager.getAdapter()).getItem(0);
        waitUntil(() -> first.getView() != null
                && ((TextView) first.getView().findViewById(R.id.numberOfLessonsCompleted)).getText().length() > 0);

        // The chapter with code 0 is titled Introduction.
        assertEquals("Introduction", ((TextView) first.getView().findViewById(R.id.chapterNumberTxv)).getText().toString());
        assertEquals("Basics", ((TextView) first.getView().findViewById(R.id.chapterNameTextView)).getText().toString());
        // Neither Basics guide has a score yet, so 0 of its 2 lessons count as completed.
        assertEquals("0/2 lesson(s) completed",
                ((TextView) first.getView().findViewById(R.id.numberOfLessonsCompleted)).getText().toString());

        RecyclerView lessons = first.getView().findViewById(R.id.titleGrammarRCV);
        layOut(lessons);
        // Clicking the second lesson row starts the reading guide on Plurals, id 2, at position 1.
        lessons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.titleItemTxv).performClick();
        Intent opened = Shadows.shadowOf(book).getNextStartedActivity();
        assertEquals(ActivityReadingGuide.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, ((QuestionItem) opened.getSerializableExtra("Guide")).getId());
        assertEquals(1, opened.getIntExtra("Position", -1));
    }

    @Test
    public void lockedGrammarBookOpensAFreeChapterAndSendsALockedLessonToPricing() throws Exception {
        Activity book = start(ActivityGrammarBookLock.class, new Intent());
        ViewPager pager = book.findViewById(R.id.grammarBookViewPager);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);

        Fragment free = ((FragmentListAdapter) pager.getAdapter()).getItem(0);
        waitUntil(() -> free.getView() != null
                && ((RecyclerView) free.getView().findViewById(R.id.titleGrammarRCV)).getAdapter().getItemCount() == 2);
        RecyclerView freeLessons = free.getView().findViewById(R.id.titleGrammarRCV);
        layOut(freeLessons);
        freeLessons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleItemTxv).performClick();
        assertEquals(ActivityReadingGuide.class.getName(),
                Shadows.shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        Fragment locked = ((FragmentListAdapter) pager.getAdapter()).getItem(1);
        waitUntil(() -> locked.getView() != null
                && ((RecyclerView) locked.getView().findViewById(R.id.titleGrammarRCV)).getAdapter().getItemCount() == 1);
        RecyclerView lockedLessons = locked.getView().findViewById(R.id.titleGrammarRCV);
        layOut(lockedLessons);
        lockedLessons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleItemTxv).performClick();
        // A locked lesson starts no activity; it shows an upgrade dialog instead.
        assertEquals(null, Shadows.shadowOf(book).getNextStartedActivity());

        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button is what leads to the pricing screen.
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityPricing.class.getName(),
                Shadows.shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }
}
