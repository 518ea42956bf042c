/*
 * A CoordinatorLayout behaviour that shrinks an underline LinearLayout, sliding it left and fading
 * it as an AppBarLayout collapses. Each app bar change yields a factor that is 1 when expanded and
 * 0 when collapsed. The factor drives the alpha, the start margin and the width, and the line is
 * kept anchored to the bottom of the app bar.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class CollapsingUnderlineBehaviour extends CoordinatorLayout.Behavior {
    /**
     * Extra start margin added on top of a 40dp base when fully expanded.
     */
    private static final float marginStartRange = dpToPx(60f);
    /**
     * Extra width added on top of a 40dp base when fully expanded.
     */
    private static final float widthRange = dpToPx(20f);

    public CollapsingUnderlineBehaviour(){}

    public CollapsingUnderlineBehaviour(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    //convert dp to px
    public static float dpToPx(float dp){
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(dp*(displayMetrics.densityDpi/160f));
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only an AppBarLayout is treated as a dependency; the child is cast to LinearLayout.
        return dependsOnAppBar(parent, (LinearLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateUnderline(parent, (LinearLayout) child, dependency);
    }

    public boolean dependsOnAppBar(CoordinatorLayout cl, LinearLayout underLine, View view){
        return view instanceof AppBarLayout;
    }
    //upadte underline
    public boolean updateUnderline(CoordinatorLayout cl, LinearLayout underLine, View view){
        AppBarLayout appBarLayout = (AppBarLayout) view;
        int appBarRange = appBarLayout.getTotalScrollRange();
        // 1 when the bar is expanded (y = 0), falling to 0 when y reaches minus the scroll range.
        float appBarOffsetMultiplier = 1 - -(appBarLayout.getY()/appBarRange);
        underLine.setAlpha(appBarOffsetMultiplier);

        CoordinatorLayout.LayoutParams cp = (CoordinatorLayout.LayoutParams) underLine.getLayoutParams();
        cp.getMarginStart();
        // The margin runs from 40dp when collapsed to 100dp when expanded; at 160 dpi with a
        // factor of 0.5 it is 40+30 = 70 px, truncated to an int.
        int marginStart = (int) (dpToPx(40f)+marginStartRange *appBarOffsetMultiplier);

        cp.setMarginStart(marginStart);

        // The width runs from 40dp when collapsed to 60dp when expanded; a factor of 0.5 at 160
        // dpi gives 50 px.
        cp.width = Math.round(dpToPx(40f)+ appBarOffsetMultiplier * widthRange);
        cp.setAnchorId(appBarLayout.getId());
        // Anchor and gravity are set on every update, so the line always sits at the bottom edge
        // of the app bar.
        cp.gravity = Gravity.BOTTOM;
        underLine.setLayoutParams(cp);
        return true;
    }
}
