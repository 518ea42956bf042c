/*
 * Shows a full-screen, transparent, top-anchored dialog after a wrong answer. It swaps the image
 * for a confusion drawable that shakes briefly and plays a laugh clip when the AppSound preference
 * is on. One card only dismisses the dialog. The other starts ActivityGrammarBook over the current
 * activity and leaves the dialog open. onCreateDialog removes the title and sets top gravity,
 * onStart sizes the window and sets a 0.1 dim, onActivityCreated applies the fade style, and
 * onDestroyView stops and releases the player.
 */
package app.essay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import androidx.fragment.app.DialogFragment;

import com.brivilix.essayking.ActivityGrammarBook;
import com.brivilix.essayking.R;

public class WrongAnswerDialogFragment extends DialogFragment {

    private ImageView clapImage;

    private CardView seeExplanationCard;
    private CardView reviewLessonCard;

    /**
     * Holds the kidlaugh clip player and stays null when AppSound is false.
     */
    private MediaPlayer applauseSound;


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
        seeExplanationCard=view.findViewById(R.id.seeExplanationCardview);
        reviewLessonCard=view.findViewById(R.id.reviewLessonCardview);

        seeExplanationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        reviewLessonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so it is still showing when the user returns
                // from the grammar book.
                Intent i=new Intent(getActivity(),ActivityGrammarBook.class);
                startActivity(i);
            }
        });


        // The layout's image is replaced in code; Context.getDrawable with a resource id needs API
        // level 21 or higher.
        clapImage.setImageDrawable(getContext().getDrawable(R.drawable.ic_confusion));

        // The shorter shake animation begins on the image's next draw rather than at this call.
        Animation shakingAnimation= AnimationUtils.loadAnimation(getContext(), R.anim.shaking_short_time);
        clapImage.setAnimation(shakingAnimation);

        SharedPreferences preferences= PreferenceManager.getDefaultSharedPreferences(getContext());
        // AppSound defaults to true, so the clip plays unless the preference was saved as false.
        boolean hasSound=preferences.getBoolean("AppSound", true);
        if(hasSound){
            applauseSound=MediaPlayer.create(getContext(), R.raw.kidlaugh);
            applauseSound.start();
        }

    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature has to come before the dialog gets its content, so the title is removed
        // while the dialog is built. Gravity TOP goes in through a new LayoutParams passed to
        // setAttributes.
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
        // The fadeinout style written into the window attributes gives the dialog its enter and
        // exit animation.
        getDialog().getWindow().getAttributes().windowAnimations= R.style.fadeinout;
    }

    /**
     * Only forwards to the superclass and adds no work on dismissal.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialogwronganswer,container,false);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stop can throw IllegalStateException when the player is in a state that does not allow
        // it; the finally block still releases the player in that case.
        try {
            if(applauseSound!=null){
                applauseSound.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if(applauseSound!=null){
                applauseSound.release();
            }
        }
    }

}
