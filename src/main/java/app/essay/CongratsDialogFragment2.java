/*
 * Shows a full-screen, transparent, top-anchored dialog telling the user no questions remain, with
 * a shaking clap image, an optional applause clip and snowfall that stops after ten seconds.
 * onCreateDialog removes the title and sets top gravity, onCreateView inflates the layout, and
 * onViewCreated binds the views and wires the two cards. onStart then sizes the shown window to
 * match its parent. The rate card opens the app's store listing by package name, and the other
 * card finishes the host activity and dismisses. The applause player created in onViewCreated is
 * stopped and released in onDestroyView.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.jetradarmobile.snowfall.SnowfallView;
import com.brivilix.essayking.R;

public class CongratsDialogFragment2 extends DialogFragment {
    private CardView rateAppCard;
    private CardView explainCard;
    private ImageView clapImage;
    private TextView headlineText;
    private TextView answeredText;
    private TextView explanationText;

    /**
     * Created only when the AppSound preference is on and stays null otherwise, which is why
     * onDestroyView checks it before use.
     */
    private MediaPlayer applauseSound;
    /**
     * Keeps animating until the delayed runnable posted in onViewCreated calls stopFalling.
     */
    private SnowfallView snowfallView;

    /**
     * super.onStart shows the dialog first, so these settings apply to the live window:
     * MATCH_PARENT with a transparent background lets the layout draw its own card over a light
     * 0.1 dim.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog= getDialog();
        if(dialog!=null){
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0.1f);
        }
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        clapImage= view.findViewById(R.id.imageClap);
        snowfallView=view.findViewById(R.id.snowfall);
        explainCard=view.findViewById(R.id.explainCongratCardview);
        rateAppCard=view.findViewById(R.id.rateAppCardview);
        explanationText=view.findViewById(R.id.seeExplanationTxv);
        answeredText=view.findViewById(R.id.youhaveansweredcorrectlyTxv);
        headlineText =view.findViewById(R.id.veryGoodJob);

        // The layout's default texts are replaced with wording for the case where every available
        // question has been answered.
        explanationText.setText("Review Exercises");
        headlineText.setText("Fast and Furious!");
        answeredText.setText("You have done all available questions.\nPlease wait for more questions coming from us! \uD83D\uDE0A");




        rateAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: URI is tried first so an installed store app opens the listing.
                // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in a separate task. If no activity can handle the URI,
                // ActivityNotFoundException falls through to the http URL for the same package.
                Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                }
            }
        });

        explainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The host activity is finished before dismissing, so this card closes both
                    // the dialog and the screen that showed it.
                    getActivity().finish();
                    dismiss();
            }
        });
        // setAnimation does not start the animation at once; a freshly loaded animation begins on
        // the image's next draw.
        Animation shakingAnimation= AnimationUtils.loadAnimation(getContext(), R.anim.shaking);

        clapImage.setAnimation(shakingAnimation);

        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getContext());
        // AppSound defaults to true, so the clip plays unless the preference was saved as false.
        boolean hasSound=preferences.getBoolean("AppSound", true);
        if(hasSound){
            applauseSound=MediaPlayer.create(getContext(), R.raw.applause);
            applauseSound.start();
        }



        // The no-argument Handler uses the current thread's looper, the main thread here, so the
        // runnable touches the view on the UI thread 10000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                snowfallView.stopFalling();
            }
        }, 10000);

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature has to run before the dialog gets its content, which is why the title is
        // removed while the dialog is built. Top gravity goes in through a new LayoutParams passed
        // to setAttributes, and onStart later stretches the window to full size.
        Dialog dialog=super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP;
        dialogWindow.setAttributes(params);
        return dialog;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog already exists at this point, so the fadeinout style is written into its
        // window attributes and used for its enter and exit animation.
        getDialog().getWindow().getAttributes().windowAnimations= R.style.fadeinout;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_congrats_sc,container,false);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stop can throw IllegalStateException when the player is in a state that does not allow
        // it. The finally block still releases the player and clears the field, so a repeated call
        // does nothing.
        try {
            if(applauseSound!=null){
                applauseSound.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if(applauseSound!=null){
                applauseSound.release();
                applauseSound=null;
            }
        }
    }

}
