/*
 * Drives the flashcard screen under Robolectric against a store that setUp seeds with a user
 * document and three sublist-1 dictionary words. The tests cover dealing, the swipe counters,
 * shuffling, saving the learned list, skipping learned words, reviewing still-learning cards and
 * resetting the list. Each test opens the activity through openCards, which pumps the main looper
 * until the swipe view shows the expected card count. swipe repeats that pumping after each fling,
 * because the adapter and views change only after queued work runs. storedLearned reads the
 * Learned document straight from the store to check what the screen saved, and tearDown clears the
 * store and signs out so each test gets a fresh anonymous user.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.AbsSpinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

/** Flashcards (ActivityFlashcardPlay with FlashcardFragment) over the user's words. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashcardsTest.SpinnerAsOnDevice.class)
public class FlashcardsTest {
    /**
     * Robolectric's own AbsSpinner shadow reports setSelection to the listener at once, inside
     * onCreate. On a device the spinner reports it at its first layout, after onStart has added
     * the first fragment; this shadow leaves AbsSpinner's own code to do that.
     */
    @Implements(AbsSpinner.class)
    public static class SpinnerAsOnDevice extends ShadowAdapterView {
    }

    private Application app;
    /**
     * Id of the anonymous user that setUp signs in; it keys both the Users document and the
     * Learned document that storedLearned reads back.
     */
    private String uid;
    private FirebaseFirestore store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Local databases and the store are reset before signing in, so data from an earlier test
        // cannot reach this one.
        DataTestSupport.resetDatabases();
        FirebaseFirestore.clearForTests();
        // Signing in has to come before the getCurrentUser call on the next line, or there is no
        // user to take the uid from.
        FirebaseAuth.getInstance().signInAnonymously();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        store = FirebaseFirestore.getInstance();
        Map<String, Object> user = new HashMap<>();
        user.put("uid", uid);
        // The user document must exist before any activity opens, since the screen works under
        // this uid.
        store.collection("Users").document(uid).set(user);
        // Sublist 1 of the dictionary: the list the screen opens on the first time.
        putWord("abate", "to become less intense");
        putWord("benign", "gentle and kind");
        putWord("candid", "truthful and straightforward");
    }

    @After
    public void tearDown() {
        FirebaseFirestore.clearForTests();
        FirebaseAuth.getInstance().signOut();
    }

    private void putWord(String word, String definition) {
        Map<String, Object> doc = new HashMap<>();
        // Each dictionary document maps the word itself to a one-element list holding its
        // definition, next to a sublist number.
        doc.put(word, Arrays.asList(definition));
        doc.put("sublist", 1);
        store.collection("Dictionary").document(word).set(doc);
    }

    /**
     * Polls done for up to 10 seconds of wall time. Each round advances the paused main looper by
     * 50 ms of simulated time and sleeps 20 ms so work on other threads can finish; the test fails
     * if done is still false at the end.
     */
    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("waited too long", done.getAsBoolean());
    }

    private static String text(ActivityFlashcardPlay activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SwipeFlingAdapterView cards(ActivityFlashcardPlay activity) {
        return activity.findViewById(R.id.frame);
    }

    /**
     * Flings the top card right or left through the view's own top-card listener, as a finger
     * swipe would.
     */
    private static void swipe(ActivityFlashcardPlay activity, boolean right) throws Exception {
        int before = cards(activity).getAdapter().getCount();
        if (right) {
            cards(activity).getTopCardListener().selectRight();
        } else {
            cards(activity).getTopCardListener().selectLeft();
        }
        // Waits until the adapter holds one card fewer and, unless that was the last card, a next
        // card view is laid out; for example, from 3 cards it waits for a count of 2 with at least
        // one child.
        waitFor(() -> cards(activity).getAdapter().getCount() == before - 1
                && (before == 1 || cards(activity).getChildCount() > 0));
    }

    private ActivityFlashcardPlay openCards(int cardCount) throws Exception {
        // setup runs the activity up to resumed, but the cards arrive from the store later, so the
        // wait checks the view, its adapter, the exact card count and a drawn card.
        ActivityFlashcardPlay activity = Robolectric.buildActivity(ActivityFlashcardPlay.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.frame) != null && cards(activity).getAdapter() != null
                && cards(activity).getAdapter().getCount() == cardCount && cards(activity).getChildCount() > 0);
        return activity;
    }

    /**
     * Returns the AlreadyLearned field of Users/uid/Vocabulary/Learned, or null when the field or
     * the document is absent.
     */
    private List<?> storedLearned() throws Exception {
        // The store answers at once: its tasks are complete when returned.
        DocumentSnapshot learned = store.collection("Users").document(uid)
                .collection("Vocabulary").document("Learned").get().getResult();
        return (List<?>) learned.get("AlreadyLearned");
    }

    @Test
    public void dealsTheWordsMarksSwipesAndSavesTheLearnedList() throws Exception {
        // No word is learned yet, so all three are dealt and the counter starts at 0/3.
        ActivityFlashcardPlay activity = openCards(3);
        assertEquals("0/3", text(activity, R.id.numberPerTotal));

        // Right marks the top word learned, left leaves it still learning; the counter follows each swipe.
        swipe(activity, true);
        assertEquals("1/3", text(activity, R.id.numberPerTotal));
        swipe(activity, false);
        assertEquals("2/3", text(activity, R.id.numberPerTotal));
        // After one right and one left swipe, the learned and still-learning counters each read 1.
        assertEquals("1", text(activity, R.id.learned));
        assertEquals("1", text(activity, R.id.stillLearning));

        // Shuffle reorders the cards left, and keeps them.
        activity.findViewById(R.id.undo).performClick();
        assertEquals("Your list has been shuffled randomly", ShadowToast.getTextOfLatestToast());
        // Two of the three cards are gone, so the shuffle leaves exactly one card in the adapter.
        assertEquals(1, cards(activity).getAdapter().getCount());

        // Closing saves the words learned in this session (switching to the list on opening
        // already saved an empty one).
        activity.findViewById(R.id.close).performClick();
        // Polls for a non-empty list, because the empty list saved on opening would already
        // satisfy a plain null check.
        waitFor(() -> {
            try {
                return storedLearned() != null && !storedLearned().isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        // Only abate, the word swiped right, is saved; benign, swiped left, is not.
        assertEquals(List.of("abate"), storedLearned());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void learnedWordsAreSkippedUntilTheListIsResetAndStillLearningCardsComeBack() throws Exception {
        // Stores abate as already learned before the screen opens.
        Map<String, Object> learned = new HashMap<>();
        learned.put("AlreadyLearned", Arrays.asList("abate"));
        store.collection("Users").document(uid).collection("Vocabulary").document("Learned").set(learned);

        // A learned word is not dealt again, but counts as learned.
        ActivityFlashcardPlay activity = openCards(2);
        assertEquals("1", text(activity, R.id.learned));
        // The skipped word already counts toward the total, so the counter shows 1/3 before any
        // swipe.
        assertEquals("1/3", text(activity, R.id.numberPerTotal));

        // Both cards still learning: the end panel offers to review them, and they come back.
        swipe(activity, false);
        swipe(activity, false);
        assertEquals("2", text(activity, R.id.stillLearning));
        // Both remaining cards were swiped left, so the deck is empty and the end panel appears.
        waitFor(() -> activity.findViewById(R.id.flashcardEndLinearlayout).isShown());
        activity.findViewById(R.id.reviewAllLearned).performClick();
        waitFor(() -> cards(activity).getAdapter().getCount() == 2);
        // Reviewing deals the two still-learning cards again and sets their counter back to 0.
        assertEquals("0", text(activity, R.id.stillLearning));

        // Reset forgets the learned list and deals every word again.
        activity.findViewById(R.id.resetTheList).performClick();
        // Waits until the Learned list reads back null, meaning the stored list is gone, and all
        // three words are dealt again.
        waitFor(() -> {
            try {
                return storedLearned() == null && cards(activity).getAdapter() != null
                        && cards(activity).getAdapter().getCount() == 3;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("0", text(activity, R.id.learned));
    }

    @Test
    public void oneStillLearningCardAmongMoreThanAHundredWordsComesBackForReview() throws Exception {
        // These 98 words plus the three from setUp make 101 words in sublist 1, which is more than
        // a hundred.
        for (int i = 0; i < 98; i++) {
            putWord("word" + i, "definition " + i);
        }
        ActivityFlashcardPlay activity = openCards(101);
        swipe(activity, false);
        activity.findViewById(R.id.reviewAllLearned).performClick();
        // Checked right after the click with no waiting, so the review must rebuild all 101 cards
        // within the click itself.
        assertEquals(101, cards(activity).getAdapter().getCount());
        assertEquals("0", text(activity, R.id.stillLearning));
    }
}
