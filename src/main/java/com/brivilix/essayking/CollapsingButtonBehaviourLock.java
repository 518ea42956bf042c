/*
 * A CoordinatorLayout behaviour for the lock layout: it stretches a LinearLayout of buttons from a
 * fixed width to the parent's width while an AppBarLayout collapses. On every app bar change it
 * turns the bar's y offset into a collapse fraction. It then widens the child by that fraction and
 * flattens the outer corners of the readbuttonLock and listenbuttonLock backgrounds. It also sizes
 * the magicSpaceLock spacer once the bar nears full collapse. The widths are static fields filled
 * by the XML constructor and are 0 until it runs.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class CollapsingButtonBehaviourLock extends CoordinatorLayout.Behavior {

    /**
     * Shared by all instances because it is static; read from the RlButtonWidth dimension in the
     * two-argument constructor.
     */
    private static int buttonWidth;
    private static int buttonMinWidth;
    private static int middleLineWidth;
    private static final float scrollThreshold = dpToPx(22.5f);
    /**
     * The outer corner radius at full expansion, in pixels from system metrics; for example, 25dp
     * at 320 dpi is 50 px.
     */
    private static final float cornerRadius = dpToPx(25f);

    public CollapsingButtonBehaviourLock(){}

    public CollapsingButtonBehaviourLock(Context context, AttributeSet attrs){
        super(context,attrs);
        buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.RlButtonWidth);
        buttonMinWidth = context.getResources().getDimensionPixelSize(R.dimen.RlButtonWidth);
        middleLineWidth = context.getResources().getDimensionPixelSize(R.dimen.MidleLineWidth);
    }
    //convert dp to px
    public static float dpToPx(float dp){
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Multiplies dp by densityDpi/160 and rounds; 22.5dp at 160 dpi stays 22.5 before rounding
        // to 23.
        return Math.round(dp*(displayMetrics.densityDpi/160f));
    }
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Restricts dependencies to AppBarLayout views; the child view is cast to LinearLayout.
        return dependsOnAppBar(parent, (LinearLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateForAppBarOffset(parent, (LinearLayout) child, dependency);
    }

    //check whether view depends on the AppBar
    public boolean dependsOnAppBar(CoordinatorLayout cl, LinearLayout button, View view){
        return view instanceof AppBarLayout;
    }
    //update button width and corners according to the appbar offset
    public boolean updateForAppBarOffset(CoordinatorLayout cl, LinearLayout button, View view){
        AppBarLayout appBarLayout = (AppBarLayout) view;
        int appbarRange = appBarLayout.getTotalScrollRange();
        int buttonWidthMaxChange = (cl.getWidth() - buttonWidth);
        // Ranges from 0 when expanded (y = 0) to 1 when fully collapsed (y = -range).
        float scrollMultiplier = -(appBarLayout.getY()/appbarRange);
        // Example: a parent of 720, a buttonWidth of 400 and a fraction of 0.25 give
        // round(320*0.25)+400 = 480.
        int scaledX = (Math.round(buttonWidthMaxChange*scrollMultiplier)) + buttonWidth;
        // apply change to button
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) button.getLayoutParams();
        lp.width = scaledX;
        GradientDrawable drawable = (GradientDrawable) ((Button) cl.findViewById(R.id.readbuttonLock)).getBackground();
        // Corner radius decreases linearly toward 0 as the bar collapses.
        float cornerRadiusF = (1-scrollMultiplier)*cornerRadius;
        // Pairs are top-left, top-right, bottom-right, bottom-left, so only this button's left
        // corners stay rounded.
        drawable.setCornerRadii(new float[] {cornerRadiusF,cornerRadiusF,0,0,0,0,cornerRadiusF,cornerRadiusF});
        GradientDrawable drawableList = (GradientDrawable) ((Button) cl.findViewById(R.id.listenbuttonLock)).getBackground();
        // The mirror image: only the right corners stay rounded, completing the pill with the read
        // button.
        drawableList.setCornerRadii(new float[] {0,0,cornerRadiusF,cornerRadiusF,cornerRadiusF,cornerRadiusF,0,0});
        //rework magic space
        Space magicSpace = (Space) cl.findViewById(R.id.magicSpaceLock);
        ViewGroup.LayoutParams ms = magicSpace.getLayoutParams();
        // Chooses the spacer size: it grows only within scrollThreshold pixels of full collapse.
        if(-appBarLayout.getY() >= appBarLayout.getTotalScrollRange() - scrollThreshold){
            // Twice the part of the threshold already scrolled; threshold 45 with 5 px remaining
            // gives (45-5)*2 = 80.
            ms.height = Math.round(scrollThreshold-(appBarLayout.getTotalScrollRange()+appBarLayout.getY()))*2;
            magicSpace.setLayoutParams(ms);
            lp.setAnchorId(appBarLayout.getId());
            button.setLayoutParams(lp);
            return true;
        }
        else{
            // Before the threshold is reached, the spacer stays at zero height.
            ms.height=0;
            magicSpace.setLayoutParams(ms);
            lp.setAnchorId(appBarLayout.getId());
            // Setting the params again triggers a layout with the new width and anchor; true tells
            // the CoordinatorLayout the child changed.
            button.setLayoutParams(lp);
            return true;
        }
    }
}
