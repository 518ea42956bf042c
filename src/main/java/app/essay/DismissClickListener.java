/*
 * Closes the popup window it was built with when the empty space of the upward word popup is
 * tapped; an exception from dismiss is printed instead of crashing the tap.
 */
package app.essay;

import android.view.View;
import android.widget.PopupWindow;

class DismissClickListener implements View.OnClickListener {
    final WordPopupSpan wordPopupSpan;

    final PopupWindow window;

    DismissClickListener(final WordPopupSpan wordPopupSpan, final PopupWindow window){
        this.wordPopupSpan = wordPopupSpan;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        try{
            window.dismiss();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
