/*
 * Shows a full-screen, nearly transparent congratulations dialog. onCreateDialog removes the title
 * and pins the window to the top, onActivityCreated attaches the fade window animation, and
 * onStart stretches the window over the whole screen. onViewCreated wires the two cards, sets the
 * cup blinking, plays applause when the AppSound preference allows it, and stops the snowfall
 * after ten seconds. The applause player exists only if sound was on, and onDestroyView stops and
 * releases it.
 */
package app.essay;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.jetradarmobile.snowfall.SnowfallView;
import com.brivilix.essayking.R;

public class CongratsDialogFragment extends DialogFragment {

    private CardView reviewCard;
    private CardView shareCard;
    private ImageView cupIcon;
    private SnowfallView snowfallView;
    /**
     * Stays null when AppSound is false, which is why onDestroyView checks it before stopping or
     * releasing.
     */
    private MediaPlayer applausePlayer;

    public CongratsDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmentgrammar_congrats, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Color 0 is fully transparent, so only the views in the layout are visible; a dim of
            // 0.1 leaves the screen behind almost undimmed.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setDimAmount((float) 0.1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cupIcon = (ImageView) view.findViewById(R.id.cupIcon);
        snowfallView = (SnowfallView) view.findViewById(R.id.snowfall);

        reviewCard = (CardView) view.findViewById(R.id.reviewLessonCardview);
        shareCard = (CardView) view.findViewById(R.id.shareAppCongratCardview);

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it,
                // and MULTIPLE_TASK with NEW_DOCUMENT opens it in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // no store app installed, open the store page in a browser
                    startActivity(new Intent(Intent.ACTION_VIEW,
                                              Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }
            }
        });

        reviewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reviewing the lesson only closes the dialog, returning to whatever screen hosts
                // it.
                dismiss();
            }
        });

        Animation blinkAnim = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
        // The animation is attached rather than started; with no start time set, it begins when
        // the icon is first drawn.
        cupIcon.setAnimation(blinkAnim);

        SharedPreferences appRef = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean sound = appRef.getBoolean("AppSound", true);
        if (sound) {
            // MediaPlayer.create returns an already prepared player, so start can follow
            // immediately.
            applausePlayer = MediaPlayer.create(getContext(), R.raw.applause);
            applausePlayer.start();
        }

        // The Handler is bound to the thread running onViewCreated, so the callback runs there
        // 10000 ms, that is ten seconds, after the view is created.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                snowfallView.stopFalling();
            }
        }, 10000);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before any content is set on the window, so it happens here
        // before the fragment attaches its view.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // A fresh LayoutParams replaces the window attributes as a whole, here only changing
        // gravity to TOP; onStart later sets the size.
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.gravity = Gravity.TOP;
        window.setAttributes(wlp);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // The dialog exists by now, so the fade style can be written into its window attributes.
        dialog.getWindow().getAttributes().windowAnimations = R.style.fadeinout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (applausePlayer != null) {
                // stop throws IllegalStateException if the player is in a state that does not
                // allow stopping; the finally block still releases it in that case.
                applausePlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (applausePlayer != null) {
                applausePlayer.release();
            }
        }

    }
}
