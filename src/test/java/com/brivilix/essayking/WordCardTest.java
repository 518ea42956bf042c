/*
 * Checks ShowVocabFragment, the word card. An essay is stored in the Room database first. The card
 * is then shown in a bare AppCompatActivity with a word and a definition as arguments. The test
 * waits until the card has filled in the essay sentence that contains the word, and checks the
 * word, the definition, that sentence and the essay's topic. Finally it clicks the essay card and
 * checks that the click starts ActivitySwipeEssayLock with the essay attached.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.essay.Essay;

/** ShowVocabFragment shows a word's card with a sentence from an essay that uses the word. */
@RunWith(RobolectricTestRunner.class)
public class WordCardTest {

    @Test
    public void showsTheWordItsDefinitionAndASentenceOfAnEssayUsingIt() throws Exception {
        // Empties the databases so the stored essay is the only one the card can take its sentence
        // from.
        DataTestSupport.resetDatabases();
        // Only the middle sentence of the body contains "benefit", and the topic argument
        // "Environment" is what the topic view is expected to show.
        Essay essay = new Essay(3, "Cities", "Do cities grow too fast?",
                "Cities grow fast. Green space is a benefit to everyone. Traffic is slow.", "", "", "essay", "", "",
                "", "", "Environment", "");
        // Room refuses the main thread: store the essay from a worker, as the app's repository does.
        Thread insert = new Thread(() -> EssayRoomDatabase.getInstance(RuntimeEnvironment.getApplication()).essayDao().insertEssays(essay));
        insert.start();
        // join blocks until the insert has committed, so the card's query cannot run before the
        // row exists.
        insert.join();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShowVocabFragment card = new ShowVocabFragment();
        Bundle args = new Bundle();
        args.putString("Word", "benefit");
        args.putString("Def", "an advantage");
        card.setArguments(args);

        card.show(host.getSupportFragmentManager(), "ShowVocab");
        View view = null;
        TextView sentence = null;
        // The sentence arrives from background work, so the loop polls up to 200 times, 20 ms
        // apart (about 4 s). Each pass drains the main looper and stops as soon as the sentence
        // view has text. If time runs out, the assertions below fail instead.
        for (int i = 0; i < 200 && (sentence == null || sentence.getText().length() == 0); i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            view = card.getView();
            sentence = view == null ? null : view.findViewById(R.id.sentenceShowVocabTexv);
        }

        assertEquals("benefit", ((TextView) view.findViewById(R.id.wordshowVocabTxv)).getText().toString());
        assertEquals("an advantage", ((TextView) view.findViewById(R.id.definitionShowVocabTxv)).getText().toString());
        // The expected text keeps the space that followed the period, so the card shows the
        // matching sentence up to the start of the next one.
        assertEquals("Green space is a benefit to everyone. ", sentence.getText().toString());
        assertEquals("Environment", ((TextView) view.findViewById(R.id.topicShowVocabTxv)).getText().toString());

        // The card is the free variant: it opens the essay behind the lock.
        view.findViewById(R.id.cardViewInessay).performClick();
        Intent started = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ActivitySwipeEssayLock.class.getName(), started.getComponent().getClassName());
        // The essay travels as a Serializable extra, so its title survives the round trip through
        // the intent.
        assertEquals("Cities", ((Essay) started.getSerializableExtra("Essay")).getTitle());
    }
}
