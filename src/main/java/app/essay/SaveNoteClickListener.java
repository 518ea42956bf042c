/*
 * Saves a free-text note about a vocabulary word from the popup shown above the word.
 * PopupUpPenClickListener reveals the note field and done button and attaches this listener to the
 * button. Each tap reads the field: non-blank text becomes a new Notes document under Users/<uid>
 * with a timestamp, the text, an empty question and the word as title; blank text only produces a
 * warning toast.
 */
package app.essay;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

class SaveNoteClickListener implements View.OnClickListener {
    final PopupUpPenClickListener popupUpPenClickListener;

    final EditText noteEditText;

    SaveNoteClickListener(PopupUpPenClickListener popupUpPenClickListener, EditText noteEditText){
        this.popupUpPenClickListener = popupUpPenClickListener;
        this.noteEditText = noteEditText;
    }

    @Override
    public void onClick(View v) {

        // Whitespace-only input such as "  \n" fails the trim check and goes to the warning
        // branch.
        if (!noteEditText.getText().toString().equals(null) && !noteEditText.getText().toString().trim().isEmpty()) {

            final Calendar cal = Calendar.getInstance();
            final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyy HH:mm");
            final SimpleDateFormat dateFormatType = new SimpleDateFormat("MMM dd");
            // The date is kept as formatted text in the device's time zone, day-month-year then
            // hours and minutes.
            final String currentDate = dateFormat.format(cal.getTime());

            final Map note = new HashMap<>();
            note.put("Date", currentDate);
            note.put("IsTest", "No");
            note.put("Content", noteEditText.getText().toString());
            note.put("Question", "");
            note.put("Title", popupUpPenClickListener.wordPopupSpan.word);

            // document() with no id creates an auto-id document, so each tap on the done button
            // adds a separate note.
            ReadingFragment.getFirestore(popupUpPenClickListener.wordPopupSpan.fragment).collection("Users").document(ReadingFragment.getUser(popupUpPenClickListener.wordPopupSpan.fragment).getUid()).collection("Notes").document().set(note);

            Toast.makeText(popupUpPenClickListener.wordPopupSpan.fragment.getContext(), "Note saved successfully!", Toast.LENGTH_SHORT).show();

        } else {//Nothing to save
            Toast.makeText(popupUpPenClickListener.wordPopupSpan.fragment.getContext(), "You have not written anything!", Toast.LENGTH_SHORT).show();
        }

    }
}
