/*
 * Handles the pen button of the popup shown above the word. It plays the rotate animation on the
 * pen, makes the note field and the done button visible and focuses the field. It then gives the
 * done button a SaveNoteClickListener that reads the word through this listener, and dims the
 * screen behind the popup. The steps have no try block, so an exception here reaches the caller.
 */
package app.essay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.brivilix.essayking.R;

class PopupUpPenClickListener implements View.OnClickListener {
    final WordPopupSpan wordPopupSpan;

    final ImageButton button;

    final View popupView;

    final PopupWindow window;

    PopupUpPenClickListener(final WordPopupSpan wordPopupSpan, final ImageButton button, final View popupView, final PopupWindow window){
        this.wordPopupSpan = wordPopupSpan;
        this.button = button;
        this.popupView = popupView;
        this.window = window;
    }
    @Override
    public void onClick(final View v) {
        //Launch the Rotate Animation
        Animation rotate = AnimationUtils.loadAnimation(wordPopupSpan.fragment.getContext(), R.anim.rotate);
        button.setAnimation(rotate);

        //Show the writing field
        EditText noteEditText = popupView.findViewById(R.IdResource.writingKeywordNoteEditText);
        noteEditText.setVisibility(View.VISIBLE);

        noteEditText.requestFocus();

        //Save Button: stores the note in Cloud Firestore
        final ImageButton doneButton = popupView.findViewById(R.IdResource.doneKeyWordAdd);
        doneButton.setVisibility(View.VISIBLE);
        // A new listener replaces any earlier one, so repeated pen taps never leave more than one
        // save handler.
        doneButton.setOnClickListener(new SaveNoteClickListener(this,noteEditText));

        // The popup is already showing here, which dimPopupBackground needs in order to reach the
        // popup window's layout params.
        ReadingFragment.dimPopupBackground(window);
    }
}
