/*
 * Receives the result of the Firestore lookup of Users/<uid>/LearningWords/<word> that
 * WordPopupSpan starts for the popup shown below the word, and sets the add button to match. An
 * existing document shows the check icon and gives the button no action. A missing one shows the
 * add icon and wires NoUpAddWordClickListener. A failed task leaves the button as it was.
 */
package app.essay;

import android.widget.ImageButton;

import com.google.firebase.firestore.DocumentSnapshot;
import com.brivilix.essayking.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class NoUpWordStatusListener implements OnCompleteListener{
    final WordPopupSpan wordPopupSpan;

    final ImageButton button;

    NoUpWordStatusListener(final WordPopupSpan wordPopupSpan,final ImageButton button){
        this.wordPopupSpan = wordPopupSpan;
        this.button = button;
    }

    @Override
    public void onComplete(final Task task) {
        if (task.isSuccessful()) {
            final DocumentSnapshot document = (DocumentSnapshot) task.getResult();
            if (document.exists()) {
                button.setImageResource(R.drawable.ic_check_circle_black_24dp);
            } else {
                button.setImageResource(R.drawable.ic_add_circle_black_fill_24dp);
                button.setOnClickListener(new NoUpAddWordClickListener(this));

            }
        }
    }
}
