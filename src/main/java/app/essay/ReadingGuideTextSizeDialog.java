/*
 * Slider dialog that resizes a single text view, contentTxvGuide, in whichever fragment the host
 * activity's pager shows when the dialog opens. The size is restored from and saved to the
 * activity's preferences under font_size. Since getPreferences is private to each activity class,
 * this value is kept apart from the essay screen's value under the same key.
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
import androidx.fragment.app.Fragment;

import com.brivilix.essayking.ActivityReadingGuide;
import com.brivilix.essayking.R;

public class ReadingGuideTextSizeDialog extends DialogFragment {

    private SharedPreferences preferences;
    /**
     * Fixed when the dialog's view is created; the listener keeps resizing this view even if the
     * pager moves on.
     */
    private TextView contentView;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The host must be an ActivityReadingGuide whose adapter list is indexed by pager
        // position, and that page's view must already exist, or getView returns null.
        ActivityReadingGuide activity = (ActivityReadingGuide) getActivity();
        int currentPosition = activity.getViewPager().getCurrentItem();
        Fragment detailFragment = (Fragment) activity.getAdapter().getFragments().get(currentPosition);
        contentView = (TextView) detailFragment.getView().findViewById(R.id.contentTxvGuide);
        // Used only when this activity has never saved font_size.
        int defaultTextSize = 40;
        preferences = getActivity().getPreferences(0);
        float fontSize = preferences.getFloat("font_size", defaultTextSize);
        SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        // Set before the listener is attached, so the next line applies the restored size; a
        // stored 40.0 gives progress 40 and a 40 px size.
        seekbar.setProgress((int) fontSize);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, seekbar.getProgress());
        seekbar.setMax(100);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferences = getActivity().getPreferences(0);
                SharedPreferences.Editor editor = preferences.edit();
                // Stores the view's pixel size, which equals the last progress: releasing at 62
                // stores 62.0.
                editor.putFloat("font_size",contentView.getTextSize());
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only this one view changes, and fromUser is ignored.
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);

            }
        });

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Title removal must come before the dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();

        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.change_textsize_dialogfragment, container, false);

        return root;
    }

}
