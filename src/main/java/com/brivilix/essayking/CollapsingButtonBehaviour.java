/*
 * A CoordinatorLayout behaviour that widens a LinearLayout holding the read and listen buttons,
 * from a fixed resource width up to the full parent width, as an AppBarLayout collapses. Each time
 * the app bar moves, it derives a 0-to-1 collapse fraction from the bar's y position. That
 * fraction sets the child's width and shrinks the outer corner radius of both buttons toward zero.
 * Near full collapse it also grows a spacer view. The width fields are static and are set by the
 * XML constructor, so they stay 0 if only the no-argument constructor has run.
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

public class CollapsingButtonBehaviour extends CoordinatorLayout.Behavior {

    /**
     * Static, so every instance shares the value; the two-argument constructor sets it from
     * resources.
     */
    private static int buttonWidth;
    private static int buttonMinWidth;
    private static int middleLineWidth;
    /**
     * Computed once at class load from the system display metrics; for example, 22.5dp at 320 dpi
     * gives 45 px.
     */
    private static final float scrollThreshold = dpToPx(22.5f);
    private static final float cornerRadius = dpToPx(25f);

    public CollapsingButtonBehaviour(){}

    public CollapsingButtonBehaviour(Context context, AttributeSet attrs){
        super(context,attrs);
        buttonWidth = context.getResources().getDimensionPixelSize(R.dimen.RlButtonWidth);
        buttonMinWidth = context.getResources().getDimensionPixelSize(R.dimen.RlButtonWidth);
        middleLineWidth = context.getResources().getDimensionPixelSize(R.dimen.MidleLineWidth);
    }
    //convert dp to px
    public static float dpToPx(float dp){
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // densityDpi/160 is pixels per dp, so 25dp at 480 dpi gives 75. The result is rounded to a
        // whole pixel but returned as a float.
        return Math.round(dp*(displayMetrics.densityDpi/160f));
    }
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only an AppBarLayout counts as a dependency, so onDependentViewChanged fires only for
        // app bar changes; the child must be a LinearLayout or the cast throws.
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
        // getY is 0 when the bar is expanded and minus the scroll range when collapsed, so this
        // fraction runs from 0 to 1.
        float scrollMultiplier = -(appBarLayout.getY()/appbarRange);
        // With a parent of 1080, a buttonWidth of 600 and the bar half collapsed, this gives
        // 480*0.5+600 = 840.
        int scaledX = (Math.round(buttonWidthMaxChange*scrollMultiplier)) + buttonWidth;
        // apply change to button
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) button.getLayoutParams();
        lp.width = scaledX;
        GradientDrawable drawable = (GradientDrawable) ((Button) cl.findViewById(R.id.readbutton)).getBackground();
        // The radius falls linearly from the full cornerRadius when expanded to 0 when collapsed.
        float cornerRadiusF = (1-scrollMultiplier)*cornerRadius;
        // The radii come in x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
        // The read button rounds its left corners and the listen button its right ones, so
        // together they form one pill shape.
        drawable.setCornerRadii(new float[] {cornerRadiusF,cornerRadiusF,0,0,0,0,cornerRadiusF,cornerRadiusF});
        GradientDrawable drawableList = (GradientDrawable) ((Button) cl.findViewById(R.id.listenbutton)).getBackground();
        drawableList.setCornerRadii(new float[] {0,0,cornerRadiusF,cornerRadiusF,cornerRadiusF,cornerRadiusF,0,0});
        //rework magic space
        Space magicSpace = (Space) cl.findViewById(R.id.magicSpace);
        ViewGroup.LayoutParams ms = magicSpace.getLayoutParams();
        // True once the remaining scroll distance (range + y) is no more than scrollThreshold.
        if(-appBarLayout.getY() >= appBarLayout.getTotalScrollRange() - scrollThreshold){
            // The spacer gets twice the part of the threshold already used up; with threshold 45,
            // range 300 and y -290, the remaining 10 gives (45-10)*2 = 70, and full collapse gives
            // 90.
            ms.height = Math.round(scrollThreshold-(appBarLayout.getTotalScrollRange()+appBarLayout.getY()))*2;
            magicSpace.setLayoutParams(ms);
            // Both branches re-anchor to the app bar and reassign the params so the new width is
            // applied; returning true reports that the child changed.
            lp.setAnchorId(appBarLayout.getId());
            button.setLayoutParams(lp);
            return true;
        }
        else{
            ms.height=0;
            magicSpace.setLayoutParams(ms);
            lp.setAnchorId(appBarLayout.getId());
            button.setLayoutParams(lp);
            return true;
        }
    }
}
