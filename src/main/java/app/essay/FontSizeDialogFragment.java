/*
 * Shows a top-anchored, undimmed slider dialog that changes the font size of the WebView held by
 * an ActivityReadingBlog. Dragging the slider runs a script that sets the page body's font size in
 * pixels. Releasing it stores the raw progress in the activity's preferences under
 * "font_size_blog", which the next opening reads back to position the slider.
 */
package app.essay;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.brivilix.essayking.ActivityReadingBlog;
import com.brivilix.essayking.R;

public class FontSizeDialogFragment extends DialogFragment {


    /**
     * Java variables
     */
    private SeekBar seekBar;
    private WebView webView;
    private SharedPreferences preferences;

    @Override
    public void onStart() {
        super.onStart();
        // Set layout parameters
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width and wrap-content height are applied in onStart, once the dialog's window
            // exists. The transparent background and zero dim keep the page behind fully visible
            // while the size changes.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable
                    (new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // The cast requires getActivity() to be an ActivityReadingBlog.
        webView = ((ActivityReadingBlog)getActivity()).getWebView();
        preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        // init the font size based on the last font size
        float fontSize = preferences.getFloat("font_size_blog",100f);
        seekBar = (SeekBar)view.findViewById(R.IdResource.seekbar);
        // The listener is attached after this call, so restoring the progress does not run the
        // font script here; the page keeps its current size until the slider moves.
        seekBar.setProgress((int)fontSize);
        // evaluateJavascript below needs scripts enabled on this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Integer division maps progress to pixels. Progress 100 gives 100/10 + 14 = 24px,
                // and progress 55 gives 5 + 14 = 19px.
                String jsString = "javascript:document.body.style.fontSize = '" + ((progress / 10) + 14) + "px';";
                webView.evaluateJavascript(jsString, null);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // save the last font size
                SharedPreferences.Editor editor = preferences.edit();
                editor.putFloat("font_size_blog", (float)seekBar.getProgress());
                // commit writes synchronously, and the stored float becomes the initial progress
                // the next time the dialog opens.
                editor.commit();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // remove the title bar
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // disappear when clicking outside the dialog
        dialog.setCanceledOnTouchOutside(true);
        // place the dialog at the top of the window
        Window window = dialog.getWindow();
        // A fresh LayoutParams replaces the window's attributes as a whole; gravity TOP is the
        // only value set explicitly.
        WindowManager.LayoutParams wlp = new
                WindowManager.LayoutParams();
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                         ViewGroup container,
                         Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_textsize_dialogfragment,
                container,false);
    }

}
