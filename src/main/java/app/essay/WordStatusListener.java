/*
 * Receives the result of the Firestore lookup of Users/<uid>/LearningWords/<word> started in
 * ReadingFragment.setupPopupButtons, and sets that popup's add button to match. An existing
 * document shows the check icon and leaves the button without an action. A missing one shows the
 * add icon and wires AddWordClickListener, which reads word, definitions and fragment from this
 * listener. A failed task changes nothing.
 */
package app.essay;

import android.widget.ImageButton;

import com.google.firebase.firestore.DocumentSnapshot;
import com.brivilix.essayking.R;

import java.util.Map;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class WordStatusListener implements OnCompleteListener {
    final ReadingFragment fragment;

    final ImageButton button;

    final Map definitions;

    final String word;

    WordStatusListener(final ReadingFragment fragment, final ImageButton button, final Map definitions, final String word){
        this.fragment = fragment;
        this.button = button;
        this.definitions = definitions;
        this.word = word;
    }

    @Override
    public void onComplete(final Task task) {
        if (task.isSuccessful()) {
            final DocumentSnapshot document = (DocumentSnapshot) task.getResult();
            if (document.exists()) {
                button.setImageResource(R.drawable.ic_check_circle_black_24dp);
            } else {
                button.setImageResource(R.drawable.ic_add_circle_black_fill_24dp);
                button.setOnClickListener(new AddWordClickListener(this));

            }
        }
    }
}
