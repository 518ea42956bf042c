/*
 * A CoordinatorLayout behaviour that fades and shrinks a LinearLayout child in step with an
 * AppBarLayout's collapse, using one factor for alpha and both scale axes.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class CollapsingGrammarAppBarBehaviour extends CoordinatorLayout.Behavior {
    private static final float largeSize = dpToPx(60f);
    private static final float smallSize = dpToPx(20f);
    public CollapsingGrammarAppBarBehaviour(Context context, AttributeSet attrs){
        super(context,attrs);
    }
    //convert dp to px
    public static float dpToPx(float dp){
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Converts dp to pixels with densityDpi/160 and rounds to a whole pixel.
        return Math.round(dp*(displayMetrics.densityDpi/160f));
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Reacts only to AppBarLayout dependencies; the child must be a LinearLayout.
        return dependsOnAppBar(parent, (LinearLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return applyFadeScale(parent, (LinearLayout) child, dependency);
    }

    public boolean dependsOnAppBar(CoordinatorLayout cl, LinearLayout underLine, View view){
        return view instanceof AppBarLayout;
    }
    //apply fade and scale of the underLine
    public boolean applyFadeScale(CoordinatorLayout cl, LinearLayout underLine, View view){
        AppBarLayout appBarLayout = (AppBarLayout) view;
        int appBarRange = appBarLayout.getTotalScrollRange();
        // One minus the collapse fraction: 1 when expanded and 0 when collapsed. With y -150 and a
        // range of 300 this gives 0.5, so the view is half transparent at half size.
        float scrolledMultiplier =  1 - -(appBarLayout.getY()/appBarRange);
        underLine.setAlpha(scrolledMultiplier);
        underLine.setScaleX(scrolledMultiplier);
        underLine.setScaleY(scrolledMultiplier);
        return true;
    }
}
