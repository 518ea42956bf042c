/*
 * Drives MainActivity under Robolectric through a HomeLibrarySearchFixture, which seeds the plan,
 * the essays, the free essay and the user documents before startMain, then checks what each home,
 * the search dialog, the library tab and the learning tab show, and which activity or alarm a tap
 * produces. Screens fill in asynchronously, so each check polls with idleUntil, which returns
 * whether its condition came true, and assertTrue turns a timeout into a failure. Started
 * activities come from the shadow's queue of recorded intents: getNextStartedActivity removes the
 * intent it returns, while peekNextStartedActivity leaves it in place. ShellTestSupport.cleanUp
 * runs after every test.
 */
package com.brivilix.essayking;

import static com.brivilix.essayking.HomeLibrarySearchFixture.count;
import static com.brivilix.essayking.HomeLibrarySearchFixture.essay;
import static com.brivilix.essayking.HomeLibrarySearchFixture.row;
import static com.brivilix.essayking.ShellTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.essay.Essay;
import app.essay.KeywordItem;
import app.essay.VocabFragment;
import app.essay.VocabularyFragment;

/** The free and premium homes, search, the library and the learning tab, each started from MainActivity as the program starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeLibrarySearchTest {

    /**
     * Runs after every test, whether it passed or failed, so the next test's fixture is not built
     * on top of this one's leftovers.
     */
    @After
    public void tearDown() {
        ShellTestSupport.cleanUp();
    }

    @Test
    public void freeHomeShowsTheFreeEssayOfTheDayOpensItAndSchedulesVocabAlarms() throws Exception {
        // A Basic user must get HomeFragment in the first container; the Premium test expects
        // HomeFragment2 instead.
        HomeLibrarySearchFixture f = new HomeLibrarySearchFixture("Basic");
        f.essayDoc(1, "Cities and cars", "Transport", "Opinion", "");
        f.essayDoc(2, "Locked essay", "Health", "Discussion", "");
        // Marks essay 1 as the free one, which is why tapping it further down opens
        // ActivitySwipeEssay and not the lock screen.
        f.freeCode(1);
        // Where the user stopped listening, as the essay screen stores it: essay 1 at 40%.
        f.firestore.collection("Users").document(f.uid).update("EssayAndPosition", "1,40");
        MainActivity activity = f.startMain();

        // idleUntil returns false if the condition never becomes true, so the assertTrue fails the
        // test instead of hanging.
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer1) instanceof HomeFragment));
        TextView essayName = activity.findViewById(R.id.essayname);
        // getText returns a CharSequence that may not be a String, so contentEquals compares
        // characters where equals could fail on the type alone.
        assertTrue("essay of the day", idleUntil(() -> "Cities and cars".contentEquals(essayName.getText())));

        activity.findViewById(R.id.essayofToday).performClick();
        // This takes the intent off the queue, so the later call for the continue strip sees only
        // the intent started after it.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySwipeEssay.class.getName(), next.getComponent().getClassName());
        assertEquals("Cities and cars", ((app.essay.Essay) next.getSerializableExtra("Essay")).getTitle());

        TextView continueText = activity.findViewById(R.id.continueTextView);
        assertTrue("continue-listening strip", idleUntil(() -> continueText.getText().toString().startsWith("Cities and cars")));
        // The 40 is the position half of the "1,40" value written to EssayAndPosition before the
        // activity started.
        assertEquals(40, ((android.widget.ProgressBar) activity.findViewById(R.id.continueProgressBar)).getProgress());
        activity.findViewById(R.id.progressListenRelativeLayout).performClick();
        next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySwipeEssay.class.getName(), next.getComponent().getClassName());
        // The percent travels as the string "40", not as an int extra.
        assertEquals("40", next.getStringExtra("Percent"));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarms are scheduled asynchronously, so the count is polled until it reaches exactly
        // four.
        assertTrue("four daily vocabulary alarms", idleUntil(() -> Shadows.shadowOf(alarms).getScheduledAlarms().size() == 4));
    }

    @Test
    public void premiumHomeShowsTheEssayOfTheDayAndItsMoreLinksOpenTheTopicScreen() throws Exception {
        HomeLibrarySearchFixture f = new HomeLibrarySearchFixture("Premium");
        f.essayDoc(7, "Working from home", "Work", "Discussion", "");
        MainActivity activity = f.startMain();

        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer1) instanceof HomeFragment2));
        TextView essayName = activity.findViewById(R.id.essayname);
        assertTrue("essay of the day", idleUntil(() -> "Working from home".contentEquals(essayName.getText())));

        activity.findViewById(R.id.moreLegendaryEssays).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityTopic.class.getName(), next.getComponent().getClassName());
        // The -1 default separates a missing ShowTrending extra from a wrong value.
        assertEquals(1, next.getIntExtra("ShowTrending", -1));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertTrue("four daily vocabulary alarms", idleUntil(() -> Shadows.shadowOf(alarms).getScheduledAlarms().size() == 4));
    }

    @Test
    public void searchListsTheMatchingEssaysAndALockedOneTakesTheLockPath() throws Exception {
        HomeLibrarySearchFixture f = new HomeLibrarySearchFixture("Basic");
        f.essayDoc(1, "Climate change", "Environment", "Opinion", "");
        f.essayDoc(2, "Online learning", "Education", "Discussion", "");
        // Only essay 2 is free, so "Climate change" (essay 1) is locked and a tap on it must take
        // the lock path.
        f.freeCode(2);
        MainActivity activity = f.startMain();
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer1) instanceof HomeFragment));

        // The search menu item adds the SearchDialogFragment under the tag "search", which the
        // next lines poll for.
        Shadows.shadowOf(activity).clickMenuItem(R.id.searchHome);
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("search") != null));
        SearchDialogFragment search = (SearchDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        ((SearchView) search.getView().findViewById(R.id.fragmentsearchView)).setQuery("Climate", false);
        View results = search.getView().findViewById(R.id.searchFragmentRecycleView);
        // Passing false to setQuery changes the text without submitting, so the one match comes
        // from the text-change filtering alone.
        assertTrue("one match", idleUntil(() -> count(results) == 1));

        row(results, 0).findViewById(R.id.essayItemNameTextView).performClick();
        // Peeking waits for the intent without consuming it, so the next line can still take it
        // off the queue.
        assertTrue(idleUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySwipeEssayLock.class.getName(), next.getComponent().getClassName());

        // A second query, then an add to the library (a database change): every list the results
        // show from then on is the second query's.
        ((SearchView) search.getView().findViewById(R.id.fragmentsearchView)).setQuery("Online", false);
        // Waiting for both the count and the title makes sure the "Climate" results have been
        // fully replaced before the observer is attached.
        assertTrue(idleUntil(() -> count(results) == 1 && "Online learning".equals(title(results))));
        EssayListAdapter adapter = (EssayListAdapter) ((RecyclerView) results).getAdapter();
        Set<String> shown = new HashSet<>();
        // Only onChanged is overridden, so the set collects the titles of every whole-list refresh
        // the adapter announces after this point.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                for (Object essay : adapter.getEssays()) {
                    shown.add(((Essay) essay).getTitle());
                }
            }
        });
        // Adding to the library writes to the database, which may push a fresh list back into the
        // search results.
        row(results, 0).findViewById(R.id.addToLibrary).performClick();
        EssayViewModel3 library = new EssayViewModel3(activity.getApplication());
        // Blocks until the library view model reports the one saved essay, so the write has landed
        // before the settle loop.
        DataTestSupport.await(() -> library.getLatestPosts(), essays -> essays.size() == 1);
        // Fifty passes of idling plus 20 ms of real sleep give late database callbacks about a
        // second to reach the adapter.
        for (int i = 0; i < 50; i++) {
            HomeLibrarySearchFixture.idle();
            Thread.sleep(20);
        }
        // Any refresh that brought back the first query's "Climate change" list would have added
        // its title here and failed the check.
        assertEquals(Set.of("Online learning"), shown);
    }

    @Test
    public void searchShowsItsResultsWithNoUnlockedIdsAndATapOnAClosedDialogOpensNothing() throws Exception {
        // No freeCode call here, so the search shows its results with no unlocked ids at all.
        HomeLibrarySearchFixture f = new HomeLibrarySearchFixture("Basic");
        f.essayDoc(1, "Climate change", "Environment", "Opinion", "");
        MainActivity activity = f.startMain();
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer1) instanceof HomeFragment));

        Shadows.shadowOf(activity).clickMenuItem(R.id.searchHome);
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("search") != null));
        SearchDialogFragment search = (SearchDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        SearchView query = search.getView().findViewById(R.id.fragmentsearchView);
        View results = search.getView().findViewById(R.id.searchFragmentRecycleView);
        View notFound = search.getView().findViewById(R.id.essaysNotFound);
        query.setQuery("Climate", false);
        assertTrue("one match", idleUntil(() -> count(results) == 1));
        query.setQuery("Nothing like it", false);
        // An unmatched query must both show the not-found notice and hide the list entirely
        // (GONE), not merely empty it.
        assertTrue("not-found notice", idleUntil(() -> notFound.getVisibility() == View.VISIBLE && results.getVisibility() == View.GONE));

        query.setQuery("Climate", false);
        // The same query again must bring the list back into view with its single row.
        assertTrue(idleUntil(() -> results.getVisibility() == View.VISIBLE && count(results) == 1));
        // Both row taps happen just before dismissNow; the idle passes below let anything they
        // queued run after the dialog is gone.
        row(results, 0).findViewById(R.id.essayItemNameTextView).performClick();
        row(results, 0).findViewById(R.id.addToLibrary).performClick();
        search.dismissNow();
        for (int i = 0; i < 10; i++) {
            HomeLibrarySearchFixture.idle();
        }
        // Null means no activity was started by either tap once the dialog was closed.
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Reads the title shown in the first result row; row returns that row's view from the fixture.
     */
    private static String title(View results) {
        return ((TextView) row(results, 0).findViewById(R.id.essayItemNameTextView)).getText().toString();
    }

    @Test
    public void libraryListsTheSavedEssaysSortsThemOpensOneAndASwipeRemovesIt() throws Exception {
        HomeLibrarySearchFixture f = new HomeLibrarySearchFixture("Basic");
        // Only the two essays with a nonzero last argument are expected in the list, and Art, with
        // the higher value 2, is expected first.
        f.inLibrary(essay(1, "Zoos", "Opinion", 1), essay(2, "Art", "Discussion", 2), essay(3, "Not saved", "Opinion", 0));
        f.freeCode(2);
        MainActivity activity = f.startMain();
        // The library lives in the second fragment container.
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer2) instanceof LibraryFragment));
        LibraryFragment library = (LibraryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer2);
        View list = library.getView().findViewById(R.id.LibraryRecycleView);
        assertTrue("the two saved essays", idleUntil(() -> count(list) == 2));
        // Recently added first.
        assertEquals("Art", library.getAdapter().getEssay(0).getTitle());

        library.getView().findViewById(R.id.sortingLinear).performClick();
        // The sort control shows a PopupMenu; its listener is called directly with the alphabet
        // item instead of a tap on the menu.
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.alphabet));
        // Art stays first because it also comes before Zoos alphabetically, and the label confirms
        // the mode actually switched.
        assertEquals("Art", library.getAdapter().getEssay(0).getTitle());
        assertEquals("Alphabetical", ((TextView) library.getView().findViewById(R.id.sortingtypeTextview)).getText().toString());

        // Essay 2 is free: a tap opens it unlocked.
        library.onEssayClick(library.getAdapter().getEssay(0));
        assertTrue(idleUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(ActivitySwipeEssay.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The private swipe callback is read by reflection so the swipe can be reported straight
        // to it without a touch gesture.
        java.lang.reflect.Field swipe = LibraryFragment.class.getDeclaredField("swipeCallback");
        swipe.setAccessible(true);
        RecyclerView.ViewHolder first = ((RecyclerView) list).findViewHolderForAdapterPosition(0);
        // The holder can be null when the list has not been laid out yet; calling row first is
        // relied on to create it.
        if (first == null) {
            row(list, 0);
            first = ((RecyclerView) list).findViewHolderForAdapterPosition(0);
        }
        ((androidx.recyclerview.widget.ItemTouchHelper.SimpleCallback) swipe.get(library)).onSwiped(first, 4);
        assertTrue("removed from the library", idleUntil(() -> count(list) == 1));
        // Art was at position 0, so after the swipe only Zoos remains.
        assertEquals("Zoos", library.getAdapter().getEssay(0).getTitle());
    }

    @Test
    public void learningTabShowsItsThreeTabsAndTheWordListPronouncesOpensTheCardAndTheFlashcards() throws Exception {
        HomeLibrarySearchFixture f = new HomeLibrarySearchFixture("Basic");
        Map<String, Object> word = new HashMap<>();
        // The document "apple" holds one field named after the word, whose value is a list of
        // three strings; the first one, "a round fruit", is the definition used again in the
        // KeywordItem below.
        word.put("apple", new java.util.ArrayList<>(Arrays.asList("a round fruit", "note", "hint")));
        f.firestore.collection("Users").document(f.uid).collection("LearningWords").document("apple").set(word);
        MainActivity activity = f.startMain();
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer3) instanceof VocabularyFragment));
        // Selecting the menu_me tab brings up the learning screen, which getMeFragment returns.
        activity.bottomNavigation.setSelectedItemId(R.id.menu_me);
        VocabularyFragment learning = (VocabularyFragment) activity.getMeFragment();

        ViewPager pager = learning.getView().findViewById(R.id.fragmentLearningViewpager);
        // The pager has three pages, and the third one (index 2) is titled Vocabulary.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Vocabulary", pager.getAdapter().getPageTitle(2).toString());
        pager.setCurrentItem(2);
        // The pager adds its pages when it is first measured.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        HomeLibrarySearchFixture.idle();
        VocabFragment words = null;
        // The word list is a child fragment of the learning screen, found by type among the
        // children the pager created.
        for (Fragment child : learning.getChildFragmentManager().getFragments()) {
            if (child instanceof VocabFragment) words = (VocabFragment) child;
        }
        assertNotNull(words);
        View wordList = words.getView().findViewById(R.id.vocabRecyclerView);
        assertTrue("the stored word is listed", idleUntil(() -> count(wordList) == 1));

        KeywordItem apple = new KeywordItem("apple", "a round fruit", "note");
        // Pronouncing goes through the activity's TextToSpeech, whose shadow records the last
        // spoken text.
        words.pronounce(apple);
        ShadowTextToSpeech tts = Shadows.shadowOf(activity.getTextToSpeech());
        assertEquals("apple", tts.getLastSpokenText());

        words.onWordClick(apple);
        // words was reassigned in the loop above, so the lambda below needs this effectively final
        // copy.
        VocabFragment shown = words;
        assertTrue("the word card opens", idleUntil(() -> shown.getChildFragmentManager().findFragmentByTag("Show Vocab") instanceof ShowVocabFragment));

        words.getView().findViewById(R.id.playflashcardsbtn).performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityFlashcardPlay.class.getName(), next.getComponent().getClassName());
        // The flashcard screen must receive the word list as the serializable "List" extra.
        assertNotNull(next.getSerializableExtra("List"));
    }
}
