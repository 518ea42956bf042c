package app.essay;

import android.widget.ImageButton;

import com.google.firebase.firestore.h_2;
import com.brivilix.essayking.R;

import u7.e_2;
import u7.j_2;

/**
 * Add-button setup for the popup below the word. If task.s() is false, the button is left without
 * a listener.
 */
class NoUpWordStatusListener implements e_2{
    final WordPopupSpan wordPopupSpan;

    final ImageButton button;

    NoUpWordStatusListener(final WordPopupSpan wordPopupSpan,final ImageButton button){
        this.wordPopupSpan = wordPopupSpan;
        this.button = button;
    }

    @Override
    public void a(final j_2 task) {
        if (task.s()) {
            final h_2 document = (h_2) task.o();
            // When b() is true, the button only gets the check icon, so the word cannot be added
            // again.
            if (document.b()) {
                button.setImageResource(R.drawable.ic_check_circle_black_24dp);
            } else {
                button.setImageResource(R.drawable.ic_add_circle_black_fill_24dp);
                button.setOnClickListener(new NoUpAddWordClickListener(this));

            }
        }
    }
}
