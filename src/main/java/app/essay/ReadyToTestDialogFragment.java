/*
 * Shows a waiting dialog that reveals an envelope after a delay and opens the writing test when
 * the envelope is tapped. Five seconds after the view is created, showReadyRunnable hides the
 * progress bar, changes the message and shows the blinking envelope. A tap swaps the icon, and one
 * second later openTestRunnable starts ActivityWritingTest and dismisses the dialog. Both delayed
 * runs are cancelled in onDestroyView so that neither touches the views of a closed dialog.
 */
package app.essay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivilix.essayking.ActivityWritingTest;
import com.brivilix.essayking.R;

public class ReadyToTestDialogFragment extends DialogFragment implements Animation.AnimationListener {
    private ProgressBar progressBar;
    private TextView messageView;
    /**
     * Created together with the fragment, so both handlers post to the looper of the thread that
     * constructs it.
     */
    private Handler handler=new Handler();
    private Handler clickHandler=new Handler();
    private Animation blinkAnimation;
    private ImageButton envelopeButton;
    public ReadyToTestDialogFragment()
    {
        super();
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog=this.getDialog();

        if (dialog != null)
        {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height fitted
            // to the content.
            dialog.getWindow().setLayout(-1, -2);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        messageView=(TextView)view.findViewById(R.id.messageTextVenue);
        progressBar=(ProgressBar)view.findViewById(R.id.progressbarReadyTest);
        envelopeButton=(ImageButton)view.findViewById(R.id.envelope);
        blinkAnimation= AnimationUtils.loadAnimation(getContext(),R.anim.blink);
        blinkAnimation.setAnimationListener(this);
        envelopeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                envelopeButton.setImageResource(R.drawable.ic_message);
                // The one-second delay lets the new icon show before the test opens. Every tap
                // replaces the pending run, so two quick taps start one launch.
                clickHandler.removeCallbacks(openTestRunnable);
                clickHandler.postDelayed(openTestRunnable,1000);
            }
        });
        // The ready state appears only after this 5000 ms delay; closing the dialog after three
        // seconds, for example, means it never appears.
        handler.postDelayed(showReadyRunnable,5000);
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        View view=layoutInflater.inflate(R.layout.readytotest_dialog, viewGroup, false);
        return view;
    }
    @Override
    public void onDestroyView()
    {
        handler.removeCallbacks(showReadyRunnable);
        clickHandler.removeCallbacks(openTestRunnable);
        super.onDestroyView();
    }
    /**
     * Field initializers run before onViewCreated, so both runnables exist by the time they are
     * posted or removed.
     */
    private Runnable showReadyRunnable=new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
            messageView.setText("Your question is ready! \nYour time starts" +
                    " immediately when you open the envelop");
            envelopeButton.setVisibility(View.VISIBLE);
            envelopeButton.startAnimation(blinkAnimation);
        }
    };
    private Runnable openTestRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                Intent intent = new Intent(getActivity(), ActivityWritingTest.class);
                // Started with request code 1. The dialog is dismissed right after, and any
                // failure to start is only printed.
                startActivityForResult(intent, 1);
                dismiss();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
