/*
 * Offers four sleep-timer lengths in a dialog. Each choice passes its duration in milliseconds to
 * the host activity's startSleepTimer, switches that activity's timer button to the alarm-on icon,
 * shows a toast and dismisses the dialog. The four listeners differ only in duration and toast
 * text.
 */
package app.essay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brivilix.essayking.PlaylistListeningActivity;
import com.brivilix.essayking.R;

public class SleepTimerFragment2 extends androidx.fragment.app.DialogFragment {
	/**
	 * Durations are minutes * 60 * 1000, for example 15 * 60 * 1000 = 900,000 ms. The product is
	 * computed as int and widened to long afterwards; the largest, 45 minutes, is 2,700,000, well
	 * inside the int range.
	 */
	private final long fifteenMinutes = 15 * 60 * 1000;
	private final long twentyMinutes = 20 * 60 * 1000;
	private final long thirtyMinutes = 30 * 60 * 1000;
	private final long fortyFiveMinutes = 45 * 60 * 1000;
	private TextView fifteenMinButton;
	private TextView twentyMinButton;
	private TextView thirtyMinButton;
	private TextView fortyFiveMinButton;
	/**
	 * Assigned once in onViewCreated before any listener is set, so every click handler sees the
	 * host activity.
	 */
	private PlaylistListeningActivity playlistActivity;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fifteenMinButton = view.findViewById(R.id.s15);
		twentyMinButton = view.findViewById(R.id.s20);
		thirtyMinButton = view.findViewById(R.id.s30);
		fortyFiveMinButton = view.findViewById(R.id.s45);

		// Throws ClassCastException unless getActivity() returns a PlaylistListeningActivity.
		playlistActivity = (PlaylistListeningActivity) getActivity();

		fifteenMinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Order per choice: start the timer, swap the icon, toast, then dismiss.
				// Dismissing last keeps getContext() available for the toast.
				playlistActivity.startSleepTimer(fifteenMinutes);
				playlistActivity.getTimerButton().setImageResource(R.drawable.ic_alarm_on_black_24dp);
				Toast.makeText(getContext(), "Audio will be automatically turn off in 15 minutes", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		twentyMinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playlistActivity.startSleepTimer(twentyMinutes);
				playlistActivity.getTimerButton().setImageResource(R.drawable.ic_alarm_on_black_24dp);
				Toast.makeText(getContext(), "Audio will be automatically turned off in 20 minutes", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		thirtyMinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playlistActivity.startSleepTimer(thirtyMinutes);
				playlistActivity.getTimerButton().setImageResource(R.drawable.ic_alarm_on_black_24dp);
				Toast.makeText(getContext(), "Audio will be automatically turned off in 30 minutes", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
		fortyFiveMinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				playlistActivity.startSleepTimer(fortyFiveMinutes);
				playlistActivity.getTimerButton().setImageResource(R.drawable.ic_alarm_on_black_24dp);
				Toast.makeText(getContext(), "Audio will be automatically turned off in 45 minutes", Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The layout must contain ids s15, s20, s30 and s45. A missing one leaves its field null,
		// and setting its listener in onViewCreated would throw.
		return inflater.inflate(R.layout.set_sleeptimer_dialog, container, false);
	}

}
