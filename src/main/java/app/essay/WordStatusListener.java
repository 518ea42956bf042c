package app.essay;

import android.widget.ImageButton;

import com.google.firebase.firestore.h_2;
import com.brivilix.essayking.R;

import java.util.Map;

import u7.e_2;
import u7.j_2;

/**
 * Sets up a popup's add button when the lookup of the word under "LearningWords" completes. If
 * task.s() is false, the button keeps its inflated icon and gets no listener.
 */
class WordStatusListener implements e_2 {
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
    public void a(final j_2 task) {
        if (task.s()) {
            final h_2 document = (h_2) task.o();
            if (document.b()) {
                // When b() is true, the button shows only the check icon and gets no listener, so
                // the word cannot be added twice.
                button.setImageResource(R.drawable.ic_check_circle_black_24dp);
            } else {
                button.setImageResource(R.drawable.ic_add_circle_black_fill_24dp);
                button.setOnClickListener(new AddWordClickListener(this));

            }
        }
    }
}
