/*
 * Handles the pen button of the popup shown below the word. It plays the rotate animation on the
 * pen, reveals the note field and the done button inside the popup view, and dims the screen
 * behind the popup. The done button gets a NoUpSaveNoteClickListener that reads its word and
 * fragment through this listener's wordPopupSpan. Any exception is printed, and the steps after it
 * are skipped.
 */
package app.essay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.brivilix.essayking.R;

class PopupPenNoUpListener implements View.OnClickListener{
    final WordPopupSpan wordPopupSpan;

    final ImageButton button;

    final View popupView;

    final PopupWindow window;

    PopupPenNoUpListener(final WordPopupSpan wordPopupSpan, final ImageButton button, final View popupView, final PopupWindow window){
        this.wordPopupSpan = wordPopupSpan;
        this.button = button;
        this.popupView = popupView;
        this.window = window;
    }

    @Override
    public void onClick(final View v) {
        try {

            //Launch the Rotate Animation
            Animation rotate = AnimationUtils.loadAnimation(wordPopupSpan.fragment.getContext(), R.anim.rotate);
            button.setAnimation(rotate);

            //Show the writing field
            EditText noteEditText = popupView.findViewById(R.IdResource.writingKeywordNoteEditText);
            noteEditText.setVisibility(View.VISIBLE);

            // Focus moves to the field so the user can type at once; the popup is created
            // focusable, which lets it take keyboard input.
            noteEditText.requestFocus();

            //Save Button: stores the note in Cloud Firestore
            final ImageButton doneButton = popupView.findViewById(R.IdResource.doneKeyWordAdd);
            doneButton.setVisibility(View.VISIBLE);

            // setOnClickListener replaces any earlier listener, so repeated pen taps leave a
            // single save handler on the done button.
            doneButton.setOnClickListener(new NoUpSaveNoteClickListener(this,noteEditText));


            //dim the background
            ReadingFragment.dimPopupBackground(window);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
}
