/*
 * Checks the type filters and the search matching of MainActivity's library and search screens,
 * built on HomeLibrarySearchFixture, which signs in a user with a given membership and seeds data.
 * The two filter tests put three essays of different types straight into the library table and
 * then tick type checkboxes in the filter dialog. The list should narrow to the ticked types and
 * show all three again once the dialog is closed. The search test stores three essay documents in
 * the synced collection and types queries into the search box. It expects matches by topic or
 * title regardless of case, and a not-found view when nothing matches. ShellTestSupport.cleanUp
 * runs after each test.
 */
package com.brivilix.essayking;

import static com.brivilix.essayking.HomeLibrarySearchFixture.count;
import static com.brivilix.essayking.HomeLibrarySearchFixture.essay;
import static com.brivilix.essayking.ShellTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The rules the library and search jobs rest on: type filters, search matching (the free/premium choice: MainShellTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeLibrarySearchRulesTest {

    @After
    public void tearDown() {
        ShellTestSupport.cleanUp();
    }

    @Test
    public void freeLibraryFilterNarrowsByTypeAndWidensAgain() throws Exception {
        // A Basic membership shows LibraryFragment in the second container; Premium, in the next
        // test, shows LibraryFragment2 there.
        HomeLibrarySearchFixture f = new HomeLibrarySearchFixture("Basic");
        f.inLibrary(essay(1, "A", "Opinion", 1), essay(2, "B", "Discussion", 2), essay(3, "C", "Solution", 3));
        MainActivity activity = f.startMain();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(idleUntil(() -> fm.findFragmentById(R.id.fragmentcontainer2) instanceof LibraryFragment));
        LibraryFragment library = (LibraryFragment) fm.findFragmentById(R.id.fragmentcontainer2);
        View list = library.getView().findViewById(R.id.LibraryRecycleView);
        // Waits for the three library essays to load before any filter is applied.
        assertTrue(idleUntil(() -> count(list) == 3));

        library.getView().findViewById(R.id.filterLinear).performClick();
        assertTrue(idleUntil(() -> fm.findFragmentByTag("FilterDialogPre") != null));
        View dialog = ((DialogFragment) fm.findFragmentByTag("FilterDialogPre")).getView();
        ((CheckBox) dialog.findViewById(R.id.opinion)).setChecked(true);
        // Ticking Opinion narrows the list at once, without idling, to the one Opinion essay;
        // ticking Discussion as well widens it to two.
        assertEquals(1, count(list));
        ((CheckBox) dialog.findViewById(R.id.discussion)).setChecked(true);
        assertEquals(2, count(list));
        dialog.findViewById(R.id.closeFilterDialog).performClick();
        // Closing the dialog brings all three essays back.
        assertTrue(idleUntil(() -> count(list) == 3));
    }

    @Test
    public void premiumLibraryFilterNarrowsByTypeAndWidensAgain() throws Exception {
        HomeLibrarySearchFixture f = new HomeLibrarySearchFixture("Premium");
        // Premium types such as Cambridge Article and Direct Question have their own checkboxes in
        // the same dialog.
        f.inLibrary(essay(1, "A", "Opinion", 1), essay(2, "B", "Cambridge Article", 2), essay(3, "C", "Direct Question", 3));
        MainActivity activity = f.startMain();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(idleUntil(() -> fm.findFragmentById(R.id.fragmentcontainer2) instanceof LibraryFragment2));
        LibraryFragment2 library = (LibraryFragment2) fm.findFragmentById(R.id.fragmentcontainer2);
        View list = library.getView().findViewById(R.id.LibraryRecycleView);
        assertTrue(idleUntil(() -> count(list) == 3));

        library.getView().findViewById(R.id.filterLinear).performClick();
        assertTrue(idleUntil(() -> fm.findFragmentByTag("FilterDialogPre") != null));
        View dialog = ((DialogFragment) fm.findFragmentByTag("FilterDialogPre")).getView();
        ((CheckBox) dialog.findViewById(R.id.article)).setChecked(true);
        assertEquals(1, count(list));
        // The only match for the article box is essay B, the Cambridge Article.
        assertEquals("B", library.getEssayAdapter().getEssay(0).getTitle());
        ((CheckBox) dialog.findViewById(R.id.directquestion)).setChecked(true);
        assertEquals(2, count(list));
        dialog.findViewById(R.id.closeFilterDialog).performClick();
        assertTrue(idleUntil(() -> count(list) == 3));
    }

    @Test
    public void searchMatchesTitleOrTopicAndShowsNotFoundOtherwise() throws Exception {
        HomeLibrarySearchFixture f = new HomeLibrarySearchFixture("Basic");
        // Two essays share the Environment topic, and the third can be found only by its title.
        f.essayDoc(1, "Climate change", "Environment", "Opinion", "");
        f.essayDoc(2, "Online learning", "Education", "Discussion", "");
        f.essayDoc(3, "Green cities", "Environment", "Solution", "");
        f.freeCode(2);
        MainActivity activity = f.startMain();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(idleUntil(() -> fm.findFragmentById(R.id.fragmentcontainer1) instanceof HomeFragment));
        // Search opens from the home menu item and is found by its "search" tag.
        Shadows.shadowOf(activity).clickMenuItem(R.id.searchHome);
        assertTrue(idleUntil(() -> fm.findFragmentByTag("search") != null));
        View search = fm.findFragmentByTag("search").getView();
        SearchView box = search.findViewById(R.id.fragmentsearchView);
        View results = search.findViewById(R.id.searchFragmentRecycleView);
        View notFound = search.findViewById(R.id.essaysNotFound);

        box.setQuery("Environment", false);
        // A topic query matches both Environment essays and shows the results list.
        assertTrue("both essays on the topic", idleUntil(() -> count(results) == 2 && results.getVisibility() == View.VISIBLE));
        box.setQuery("online", false);
        // The lowercase query still matches the title Online learning, so matching ignores case.
        assertTrue("the title match", idleUntil(() -> count(results) == 1));
        box.setQuery("zzz", false);
        // A query that matches nothing hides the list and shows the not-found view.
        assertTrue("nothing matches", idleUntil(() -> notFound.getVisibility() == View.VISIBLE && results.getVisibility() == View.GONE));
    }
}
