/*
 * Lets the reader resize the essay text with a slider. While the thumb moves, the chosen value is
 * applied in pixels to six text views of the host activity and to two adapters, and it is saved
 * once the touch ends. onCreateDialog strips the title and anchors the window at the top.
 * onCreateView inflates the slider layout, and onStart widens the window and gives it a clear,
 * undimmed background. onViewCreated restores the saved size and attaches the listener.
 */
package app.essay;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivilix.essayking.ActivitySwipeEssay;
import com.brivilix.essayking.EssayReadingFragment;
import com.brivilix.essayking.R;

/**
 * A slider dialog that sets the essay text size in pixels and stores it under "font_size" in the
 * preferences from getActivity().
 */
public class EssayTextSizeDialog extends DialogFragment {

    /**
     * Reassigned in onViewCreated and again on each release of the slider; both times it holds the
     * host activity's own preferences.
     */
    private SharedPreferences preferences;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width and content height, so the slider spans the screen; this runs on every
            // start, once the dialog exists, while onCreateDialog only sets the gravity.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Zero dim keeps the text behind the dialog at full brightness, so the new size shows
            // while sliding.
            dialog.getWindow().setDimAmount(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views are looked up through getActivity(), not in this dialog's view. getActivity() must be an
        // ActivitySwipeEssay or the casts below throw ClassCastException.
        final TextView essayContent = (TextView) getActivity().findViewById(R.id.essayContent);
        final TextView essayQuestion = (TextView) getActivity().findViewById(R.id.essayQuestion);
        final TextView essayContentDetails = (TextView) getActivity().findViewById(R.id.essayContentDetails);
        final TextView sentenceRunning = (TextView)getActivity().findViewById(R.id.essayContentSentenceRunning);
        final TextView questionRunning = (TextView)getActivity().findViewById(R.id.essayQuestionRunning);
        final TextView mainIdeasNote = (TextView) getActivity().findViewById(R.id.mainideasNotetxv);
        final KeywordsAdapter keywordsAdapter = ((EssayReadingFragment) ((ActivitySwipeEssay) getActivity()).getReadExtraFragment()).getAnalysisTracker().getAdapter();
        final EssayAdapter essayAdapter = ((EssayReadingFragment) ((ActivitySwipeEssay) getActivity()).getReadExtraFragment()).getReadTracker().getParagraphAdapter();
        // Used only when no font_size entry exists yet; otherwise the stored value is the pixel
        // size saved on the last release.
        int defaultTextSize = 40;
        preferences = getActivity().getPreferences(0);
        float fontSize = preferences.getFloat("font_size", defaultTextSize);
        SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        // Called before the listener is attached, so it does not fire onProgressChanged; the three
        // setTextSize calls below apply the restored value instead. A stored 40.0 becomes progress
        // 40 and a 40 px size, and a stored value above the bar's maximum is clamped to it.
        seekbar.setProgress((int) fontSize);
        essayContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
        essayQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
        essayContentDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
        // Sizes run from 0 to 100 px.
        seekbar.setMax(100);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferences = getActivity().getPreferences(0);
                SharedPreferences.Editor editor = preferences.edit();
                // Saves the size the content view now has rather than the bar's value; since
                // onProgressChanged set it in pixels, the two match: stopping at 55 stores 55.0,
                // which the next opening turns back into progress 55.
                editor.putFloat("font_size",essayContent.getTextSize());
                // commit writes synchronously, and its boolean result is ignored.
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change whether it came from the user or not, since fromUser is
                // not checked, so each step of a drag resizes all six views and both adapters at
                // once.
                essayContentDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                sentenceRunning.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                essayContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                essayQuestion.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                questionRunning.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                mainIdeasNote.setTextSize(TypedValue.COMPLEX_UNIT_PX,progress);
                // Both adapters get the raw progress value; how they apply it is left to them.
                keywordsAdapter.setTextSize3(progress);
                essayAdapter.setTextSize2(progress);
            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to come before the dialog's content is set, so it is called here,
        // before the dialog is returned and shown.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Tapping outside closes the dialog; a size already applied stays on screen, but it is
        // stored only if a drag has ended.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

        // Pins the dialog to the top edge; with the full-width layout from onStart it becomes a
        // strip above the text.
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold a SeekBar with id seekbar, which onViewCreated looks up; the view
        // is returned unattached so the fragment can place it.
        View root = inflater.inflate(R.layout.change_textsize_dialogfragment, container, false);

        return root;
    }

}
