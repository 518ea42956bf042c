package app.essay;

import android.widget.ImageButton;

import com.google.firebase.firestore.h_2;
import com.brivilix.essayking.R;

import u7.e_2;
import u7.j_2;

/**
 * Add-button setup for the upward popup. If task.s() is false, the button keeps its inflated state
 * and gets no listener.
 */
class PopupWordStatusListener implements e_2 {
    final WordPopupSpan wordPopupSpan;

    final ImageButton button;

    PopupWordStatusListener(final WordPopupSpan wordPopupSpan, final ImageButton button){
        this.wordPopupSpan = wordPopupSpan;
        this.button = button;
    }

    @Override
    public void a(final j_2 task) {
        if (task.s()) {
            final h_2 document = (h_2) task.o();
            // When b() is true, the button only shows the check icon and gets no listener.
            if (document.b()) {
                button.setImageResource(R.drawable.ic_check_circle_black_24dp);
            } else {
                button.setImageResource(R.drawable.ic_add_circle_black_fill_24dp);
                button.setOnClickListener(new PopupAddWordClickListener(this));

            }
        }
    }
}
