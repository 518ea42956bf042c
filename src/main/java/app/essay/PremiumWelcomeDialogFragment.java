/*
 * Shows a welcome message with a five-second countdown that updates the text about once per
 * second. When the countdown ends, it dismisses itself, finishes the hosting activity and starts
 * it again with that activity's own intent. The timer is created and started in onViewCreated and
 * cancelled in onDestroyView, so ticks arrive only while the view exists.
 */
package app.essay;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brivilix.essayking.R;

public class PremiumWelcomeDialogFragment extends DialogFragment implements
        Animation.AnimationListener {


    private TextView welcomeText;
    private long millisLeft;
    private CountDownTimer countDownTimer;


    public PremiumWelcomeDialogFragment() {
        // Remaining time in milliseconds. Each tick stores the latest value, so a timer built
        // again on this same instance starts from what was left.
        millisLeft = 5000;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        welcomeText = (TextView)view.findViewById(R.IdResource.welcomemessageTxv);

        // Counts down from millisLeft, with a tick interval of 1000 ms.
        countDownTimer = new CountDownTimer(millisLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    millisLeft = millisUntilFinished;
                    // millisLeft / 1000 truncates: 4990 ms left shows "4 s", and a tick with under
                    // a second left shows "0 s".
                    welcomeText
                            .setText("Great news! " +
                                    "\nYou have been upgraded successfully! \n\n"
                                    +
                                    "We are taking you to the Premium content in "
                                    + millisLeft / (long)1000
                                    + " s");
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Finishing and then starting getActivity().getIntent() relaunches the same activity.
                // Exceptions are printed and swallowed so a late tick or finish does not crash.
                try {
                    dismiss();
                    getActivity().finish();
                    startActivity(getActivity().getIntent());
                }
                catch(Exception e){
                    e.printStackTrace();
                }

            }
        };

        countDownTimer.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcomepremium_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops onTick from writing to a detached TextView, and stops onFinish
        // from restarting the activity after the dialog's view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * The animation callbacks are empty.
     */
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
