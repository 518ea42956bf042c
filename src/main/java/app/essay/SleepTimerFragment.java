/*
 * Offers four sleep-timer lengths in a dialog. onViewCreated looks up the four option views and
 * caches the host ActivitySwipeEssay. Each option's click passes its length in milliseconds to
 * that activity's scheduleAutoClose, switches the activity's timer button to the alarm-on icon,
 * shows a short toast and closes the dialog.
 */
package app.essay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brivilix.essayking.ActivitySwipeEssay;
import com.brivilix.essayking.R;

public class SleepTimerFragment extends DialogFragment {
    private TextView fifteenButton,twentyButton,thirtyButton,fortyFiveButton;
    /**
     * Milliseconds are computed in int arithmetic, then widened to long: 1000*60*15 = 900,000. The
     * largest, 45 minutes, is 2,700,000 and fits well within int range.
     */
    final private long fifteenMinutes = 1000*60*15;
    final private long twentyMinutes = 1000*60*20;
    final private long thirtyMinutes = 1000*60*30;
    final private long fortyFiveMinutes = 1000*60*45;
    private ActivitySwipeEssay swipeActivity;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fifteenButton = (TextView) view.findViewById(R.id.s15);

        twentyButton = (TextView) view.findViewById(R.id.s20);

        thirtyButton = (TextView) view.findViewById(R.id.s30);

        fortyFiveButton = (TextView) view.findViewById(R.id.s45);

        // Cached for the click listeners below. The cast throws ClassCastException if the dialog
        // is shown over any other activity, and it is not caught here.
        swipeActivity = (ActivitySwipeEssay) getActivity();

        fifteenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer button belongs to the activity, so the icon set here stays after this
                // dialog is dismissed.
                getSwipeActivity(SleepTimerFragment.this).scheduleAutoClose(fifteenMinutes);
                getSwipeActivity(SleepTimerFragment.this).getTimerButton()
                        .setImageResource(R.drawable.ic_alarm_on_black_24dp);
                Toast.makeText(getContext(),"Audio will be automatically turn off in 15 minutes",
                        Toast.LENGTH_SHORT).show();
               // dismiss runs last, after the activity has been updated and the toast queued.
               dismiss();
            }
        });

        twentyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSwipeActivity(SleepTimerFragment.this).scheduleAutoClose(twentyMinutes);
                getSwipeActivity(SleepTimerFragment.this).getTimerButton()
                        .setImageResource(R.drawable.ic_alarm_on_black_24dp);
                Toast.makeText(getContext(),"Audio will be automatically turned off in 20 minutes",
                        Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        thirtyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSwipeActivity(SleepTimerFragment.this).scheduleAutoClose(thirtyMinutes);
                getSwipeActivity(SleepTimerFragment.this).getTimerButton()
                        .setImageResource(R.drawable.ic_alarm_on_black_24dp);
                Toast.makeText(getContext(),"Audio will be automatically turned off in 30 minutes",
                        Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

        fortyFiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSwipeActivity(SleepTimerFragment.this).scheduleAutoClose(fortyFiveMinutes);
                getSwipeActivity(SleepTimerFragment.this).getTimerButton()
                        .setImageResource(R.drawable.ic_alarm_on_black_24dp);
                Toast.makeText(getContext(),"Audio will be automatically turned off in 45 minutes",
                        Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

    }


    /**
     * Inflated without attaching to the container; DialogFragment places the returned view in its
     * own dialog window.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.set_sleeptimer_dialog, container, false);
    }

    /**
     * Static accessor the anonymous listeners use to reach the cached activity; it returns null
     * until onViewCreated has run.
     */
    static ActivitySwipeEssay getSwipeActivity(SleepTimerFragment s){
        return s.swipeActivity;
    }

}
