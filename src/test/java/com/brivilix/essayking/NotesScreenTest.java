/*
 * Runs ActivityNote under Robolectric for a freshly signed-in anonymous user. An existing note
 * passed in the Note extra fills the title and content fields. A save click raises a confirmation
 * dialog, and its positive button writes the note under the user's Notes collection and finishes
 * the screen. Setup and teardown clear the store, so the document counts checked in each test
 * start from zero.
 */
package com.brivilix.essayking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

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

import java.util.HashMap;
import java.util.Map;

import app.essay.Essay2;

/** ActivityNote opens a note, edits and saves it to the user's Notes in Firestore. */
@RunWith(RobolectricTestRunner.class)
public class NotesScreenTest {
    /**
     * Rebuilt in each setup after the store is cleared, so no test sees another test's notes.
     */
    private FirebaseFirestore store;
    private String uid;

    @Before
    public void signIn() {
        // Clearing comes before getInstance, so the instance handed back is the cleared one that
        // the counts of 1 rely on.
        FirebaseFirestore.clearForTests();
        store = FirebaseFirestore.getInstance();
        FirebaseAuth.getInstance().signInAnonymously();
        // The uid names the Users document that the activity writes the note under.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.clearForTests();
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saving asks for confirmation first; clicking the positive button and idling lets the write
     * and the finish run.
     */
    private static void confirmLatestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void opensAnExistingNoteEditsAndSavesItUnderItsId() {
        Map<String, Object> stored = new HashMap<>();
        stored.put("Title", "My plan");
        stored.put("Content", "First draft");
        // IsTest is seeded only in Firestore and is not part of the Essay2 extra; the test expects
        // it still to read No after saving.
        stored.put("IsTest", "No");
        store.collection("Users").document(uid).collection("Notes").document("n1").set(stored);
        Essay2 note = new Essay2();
        // The review id ties the extra to document n1, which the save has to reuse.
        note.setReviewId("n1");
        note.setTitle("My plan");
        note.setContent("First draft");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNote.class).putExtra("Note", note);

        ActivityController<ActivityNote> controller = Robolectric.buildActivity(ActivityNote.class, intent).setup();
        ActivityNote activity = controller.get();
        EditText title = activity.findViewById(R.id.NoteTitleEdT);
        EditText content = activity.findViewById(R.id.NoteEditText);
        assertEquals("My plan", title.getText().toString());
        assertEquals("First draft", content.getText().toString());

        content.setText("Second draft");
        activity.findViewById(R.id.saveNoteButton).performClick();
        idle();
        confirmLatestDialog();

        DocumentSnapshot saved = store.collection("Users").document(uid).collection("Notes").document("n1").get().getResult();
        assertEquals("Second draft", saved.getString("Content"));
        assertEquals("My plan", saved.getString("Title"));
        assertEquals("No", saved.getString("IsTest"));
        QuerySnapshot all = store.collection("Users").document(uid).collection("Notes").get().getResult();
        // Exactly one document means the save updated n1 rather than adding a second note, after
        // which the screen finishes.
        assertEquals(1, all.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewNoteWithABlankTitleIsStoredAsUntitledInAFreshDocument() {
        // Started without a Note extra, so the screen treats this as a new note with no document
        // id.
        ActivityNote activity = Robolectric.buildActivity(ActivityNote.class).setup().get();
        ((EditText) activity.findViewById(R.id.NoteTitleEdT)).setText("   ");
        ((EditText) activity.findViewById(R.id.NoteEditText)).setText("Idea");

        activity.findViewById(R.id.saveNoteButton).performClick();
        idle();
        confirmLatestDialog();

        // The whitespace-only title counts as blank and is stored as Untitled note, in a new
        // document because the note had no id.
        QuerySnapshot all = store.collection("Users").document(uid).collection("Notes").get().getResult();
        assertEquals(1, all.size());
        assertEquals("Untitled note", all.getDocuments().get(0).getString("Title"));
        assertEquals("Idea", all.getDocuments().get(0).getString("Content"));
    }
}
