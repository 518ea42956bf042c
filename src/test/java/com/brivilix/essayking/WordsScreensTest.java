/*
 * Checks the word dialogs against a Firestore instance that is cleared before and after every
 * test, an anonymous signed-in user, and a local DictionaryServer. The server's base URL is
 * written to the default preferences under "DictionaryApiUrl", so TranslateFragment's lookups in
 * these tests reach it. Every dialog is shown in the same bare host activity through show, and the
 * results are read back from the views or from the store. Background lookups are awaited with
 * idleUntil, which polls while draining the main looper. AddVocabDialogFragment writes to
 * Users/{uid}/LearningWords/{word}, and TranslateFragment caches answers in Dictionary/{word}.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.essay.AddVocabDialogFragment;
import app.essay.DictionaryFragment;
import app.essay.TranslateFragment;
import dev.dictionaryapi.DictionaryServer;

/** The word dialogs add to the learning list, look words up, and open the dictionary page. */
@RunWith(RobolectricTestRunner.class)
public class WordsScreensTest {
    /**
     * Shared by every test; it is taken after clearForTests so each test starts with an empty
     * store.
     */
    private FirebaseFirestore store;
    /**
     * Id of the anonymous user signed in by setUp; it selects that user's LearningWords
     * collection.
     */
    private String uid;
    private DictionaryServer server;
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        FirebaseFirestore.clearForTests();
        store = FirebaseFirestore.getInstance();
        FirebaseAuth.getInstance().signInAnonymously();
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Port 0 lets the system pick a free port; baseUrl then reports the real address.
        server = DictionaryServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("DictionaryApiUrl", server.baseUrl()).commit();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // The server is stopped first, and the user signed out and the store cleared afterwards,
        // so the next setUp starts from nothing. A test that already stopped the server calls stop
        // a second time here.
        server.stop();
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.clearForTests();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work (AsyncTask, HTTP) finish and its results reach the main thread. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private View show(DialogFragment fragment, Bundle args) {
        fragment.setArguments(args);
        // Every dialog is shown under the tag "Translate"; a test shows only one, so the shared
        // tag does not clash.
        fragment.show(host.getSupportFragmentManager(), "Translate");
        // Draining the looper lets the fragment transaction commit, so getView returns the created
        // view instead of null.
        idle();
        return fragment.getView();
    }

    private static Bundle word(String w) {
        Bundle args = new Bundle();
        args.putString("Word", w);
        return args;
    }

    private DocumentSnapshot learningWord(String w) {
        // Each learning word is a document named after the word, and its value is stored in a
        // field with the same name.
        return store.collection("Users").document(uid).collection("LearningWords").document(w).get().getResult();
    }

    @Test
    public void addVocabDialogAddsTheWordToTheLearningList() {
        View view = show(new AddVocabDialogFragment(), null);
        ((EditText) view.findViewById(R.id.wordEditText)).setText("coherent");
        ((EditText) view.findViewById(R.id.definitionEditText)).setText("logical and consistent");

        view.findViewById(R.id.addVocabDialog).performClick();
        idle();

        // Added by hand, a word is stored as [definition, "", ""], with the other two slots empty.
        assertEquals(Arrays.asList("logical and consistent", "", ""), learningWord("coherent").get("coherent"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.moreWordsTextView).getVisibility());
        // A successful add clears the word field for the next entry, whereas the refused word
        // below stays in place.
        assertEquals("", ((EditText) view.findViewById(R.id.wordEditText)).getText().toString());
    }

    @Test
    public void addVocabDialogRefusesAWordWithASlashAndKeepsIt() {
        View view = show(new AddVocabDialogFragment(), null);
        ((EditText) view.findViewById(R.id.wordEditText)).setText("and/or");

        view.findViewById(R.id.addVocabDialog).performClick();
        idle();

        // The whole LearningWords collection is checked, not just one document, so nothing at all
        // may have been written.
        assertTrue(store.collection("Users").document(uid).collection("LearningWords").get().getResult().getDocuments().isEmpty());
        assertEquals("and/or", ((EditText) view.findViewById(R.id.wordEditText)).getText().toString());
    }

    @Test
    public void translateLooksTheWordUpOnTheDictionaryServerShowsItAndAddsIt() throws Exception {
        // The server gets a phonetic spelling too, but the cached value below has an empty second
        // slot, so the phonetic is not what is stored there.
        server.put("essay", "/ˈɛseɪ/", "A short piece of writing on a particular subject.");
        View view = show(new TranslateFragment(), word("essay"));
        TextView definition = view.findViewById(R.id.definition);
        // The definition starts as the placeholder "...", so the wait ends once the lookup has
        // replaced it.
        idleUntil(() -> !"...".equals(definition.getText().toString()));

        assertEquals("essay", ((TextView) view.findViewById(R.id.translatedWord)).getText().toString());
        assertEquals("A short piece of writing on a particular subject.", definition.getText().toString());
        // The answer is kept in the Dictionary cache: [definition, audio, word].
        idleUntil(() -> store.collection("Dictionary").document("essay").get().getResult().exists());
        assertEquals(Arrays.asList("A short piece of writing on a particular subject.", "", "essay"),
                store.collection("Dictionary").document("essay").get().getResult().get("essay"));

        view.findViewById(R.id.pronunciationReadingBtn).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Clicking the pronunciation button speaks the headword through the last TextToSpeech the
        // fragment created.
        assertEquals("essay", Shadows.shadowOf(tts).getLastSpokenText());

        view.findViewById(R.id.addVocabBtn).performClick();
        idle();
        // Adding from the lookup stores the same [definition, audio, word] triple that was cached.
        assertEquals(Arrays.asList("A short piece of writing on a particular subject.", "", "essay"),
                learningWord("essay").get("essay"));
    }

    @Test
    public void anUnknownWordKeepsThePlaceholderDefinition() throws Exception {
        View view = show(new TranslateFragment(), word("zzzq"));
        TextView headword = view.findViewById(R.id.translatedWord);
        // An unknown word still gets its headword shown, which marks the failed lookup as
        // finished.
        idleUntil(() -> "zzzq".equals(headword.getText().toString()));

        assertEquals("zzzq", headword.getText().toString());
        assertEquals("...", ((TextView) view.findViewById(R.id.definition)).getText().toString());
        // The failed lookup is not cached for everyone.
        idle();
        assertFalse(store.collection("Dictionary").document("zzzq").get().getResult().exists());
    }

    @Test
    public void aCachedDictionaryEntryIsShownWithoutAskingTheServer() throws Exception {
        // The server is stopped before the dialog opens, so a definition can only come from the
        // cached document.
        server.stop();
        Map<String, Object> cached = new HashMap<>();
        List<String> entry = Arrays.asList("Lasting a very short time.", "", "ephemeral");
        cached.put("ephemeral", entry);
        store.collection("Dictionary").document("ephemeral").set(cached);

        View view = show(new TranslateFragment(), word("ephemeral"));
        // A single drain is enough here because no HTTP request is awaited.
        idle();

        assertEquals("ephemeral", ((TextView) view.findViewById(R.id.translatedWord)).getText().toString());
        assertEquals("Lasting a very short time.", ((TextView) view.findViewById(R.id.definition)).getText().toString());
    }

    @Test
    public void dictionaryFragmentOpensTheTypedWordsPageInItsWebView() {
        // Shown as a dialog, as LibraryFragment's options show it; its search field is its own.
        View view = show(new DictionaryFragment(), null);
        ((SearchView) view.findViewById(R.id.dictionarySearchview)).setQuery("essay", true);
        idle();

        WebView webView = view.findViewById(R.id.webViewDictionary);
        assertEquals(View.VISIBLE, webView.getVisibility());
        // The page address is the dictionary's definition path with the typed word appended.
        assertEquals("https://www.oxfordlearnersdictionaries.com/definition/english/essay",
                Shadows.shadowOf(webView).getLastLoadedUrl());
        assertTrue(view.findViewById(R.id.webFrameDictionary).getVisibility() == View.GONE);
    }
}
