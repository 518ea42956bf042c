/*
 * Saves a free-text note about a vocabulary word from the popup shown below the word.
 * PopupPenNoUpListener reveals the note field and the done button and attaches this listener to
 * the button. Each tap reads the field: non-blank text becomes a new Notes document under
 * Users/<uid> with a timestamp, the text, an empty question and the word as title; blank text only
 * produces a warning toast.
 */
package app.essay;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

class NoUpSaveNoteClickListener implements View.OnClickListener{

    final PopupPenNoUpListener popupPenNoUpListener;

    final EditText noteEditText;

    NoUpSaveNoteClickListener(final PopupPenNoUpListener popupPenNoUpListener, final EditText noteEditText){
        this.popupPenNoUpListener = popupPenNoUpListener;
        this.noteEditText = noteEditText;
    }

    @Override
    public void onClick(final View v) {

        // The trim check sends whitespace-only input such as "   " or a lone newline to the
        // warning branch.
        if (!noteEditText.getText().toString().equals(null) && !noteEditText.getText().toString().trim().isEmpty()) {

            final Calendar cal = Calendar.getInstance();
            @SuppressLint("SimpleDateFormat") final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm");
            @SuppressLint("SimpleDateFormat") final SimpleDateFormat dateFormatType = new SimpleDateFormat("MMM dd");
            // The date is stored as formatted text, day-month-year then hours and minutes in the
            // device's time zone, not as a Firestore timestamp.
            final String currentDate = dateFormat.format(cal.getTime());

            final Map note = new HashMap<>();
            note.put("Date", currentDate);
            note.put("IsTest", "No");
            note.put("Content", noteEditText.getText().toString());
            note.put("Question", "");
            note.put("Title", popupPenNoUpListener.wordPopupSpan.word);

            // document() with no id creates a fresh auto-id document, so saving twice stores two
            // separate notes instead of overwriting the first.
            ReadingFragment.getFirestore(popupPenNoUpListener.wordPopupSpan.fragment).collection("Users").document(ReadingFragment.getUser(popupPenNoUpListener.wordPopupSpan.fragment).getUid()).collection("Notes").document().set(note);

            Toast.makeText(popupPenNoUpListener.wordPopupSpan.fragment.getContext(), "Note saved successfully!", Toast.LENGTH_SHORT).show();

        } else {//Nothing to save
            Toast.makeText(popupPenNoUpListener.wordPopupSpan.fragment.getContext(), "You have not written anything!", Toast.LENGTH_SHORT).show();
        }

    }
}
