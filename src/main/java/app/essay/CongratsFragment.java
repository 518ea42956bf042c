/*
 * Shows a full-screen, transparent congratulation dialog with a shaking clap image, falling snow,
 * optional applause and two cards: one opens this app's store page and the other closes the
 * dialog. onCreateDialog builds a title-less window pinned to the top, and onStart then stretches
 * it to the whole screen. onViewCreated wires the cards, starts the animation and sound, and
 * schedules the snow to stop. The applause player exists only when the "AppSound" preference is
 * on, and onDestroyView stops and releases it.
 */
package app.essay;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.jetradarmobile.snowfall.SnowfallView;
import com.brivilix.essayking.R;

public class CongratsFragment extends androidx.fragment.app.DialogFragment {
	private CardView rateAppCard;
	private CardView explainCongratCard;
	private MediaPlayer applausePlayer;
	private ImageView clapImage;
	private SnowfallView snowfallView;

	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog != null) {
			// MATCH_PARENT both ways, together with the transparent background and a 0.1 dim,
			// means only the inflated layout's own drawing covers the activity, which stays almost
			// undimmed.
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().setDimAmount(0.1f);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		clapImage = view.findViewById(R.id.imageClap);
		snowfallView = view.findViewById(R.id.snowfall);
		explainCongratCard = view.findViewById(R.id.explainCongratCardview);
		rateAppCard = view.findViewById(R.id.rateAppCardview);
		rateAppCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tries the market: scheme first, which an installed store app handles. If nothing
				// resolves it, startActivity throws ActivityNotFoundException and the catch opens
				// the same package id as a web URL.
				Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
				Intent appIntent = new Intent(Intent.ACTION_VIEW, uri);
				// NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
				// MULTIPLE_TASK opens it as a separate task rather than inside this app's task.
				appIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
						Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				try {
					startActivity(appIntent);
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ getContext().getPackageName())));
				}
			}
		});

		explainCongratCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		//Animations for clap image
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shaking);
		// setAnimation attaches the loaded animation without calling start, so it begins once the
		// view is drawn.
		clapImage.setAnimation(animation);

		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		// Sound defaults to on when the key has never been written. When it is off, applausePlayer
		// stays null, which onDestroyView checks for.
		boolean sound = mPrefs.getBoolean("AppSound", true);
		if (sound) {
			applausePlayer = MediaPlayer.create(getContext(), R.raw.applause);
			applausePlayer.start();
		}

		// 10 * 1000 ms is 10 seconds. The no-argument Handler posts to the looper of the thread
		// running onViewCreated.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				snowfallView.stopFalling();
			}
		}, 10 * 1000);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog alertDialog = super.onCreateDialog(savedInstanceState);
		// requestFeature must run before the dialog's content is set, which is why the title is
		// removed here and not in onStart.
		alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setCanceledOnTouchOutside(true);
		Window window = alertDialog.getWindow();
		// A fresh LayoutParams replaces the window's attribute set as a whole. Only gravity TOP is
		// chosen, and the other fields take their defaults until onStart sets the size.
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP;

		window.setAttributes(windowParams);
		return alertDialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Writes the fade style into the dialog window's live attributes as its enter and exit
		// animation.
		getDialog().getWindow().getAttributes().windowAnimations = R.style.fadeinout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because DialogFragment places the returned view into the dialog
		// itself.
		View view = inflater.inflate(R.layout.activity_congrats_sc, container, false);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// stop() can throw IllegalStateException in states that don't allow stopping. The finally
		// block still releases the player either way.
		try {
			if (applausePlayer != null) {
				applausePlayer.stop();
			}
		} catch (IllegalStateException in) {
			in.printStackTrace();
		} finally {
			if (applausePlayer != null) {
				applausePlayer.release();
			}
		}
	}
}
