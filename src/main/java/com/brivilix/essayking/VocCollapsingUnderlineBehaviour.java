/*
 * Shrinks and fades an underline as the AppBarLayout above it collapses. CoordinatorLayout picks
 * the app bar through layoutDependsOn and calls onDependentViewChanged on each move. That method
 * derives an expanded fraction and scales the underline's alpha, start margin and width from it,
 * keeping the underline anchored to the bar's bottom.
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

public class VocCollapsingUnderlineBehaviour extends CoordinatorLayout.Behavior {
    private static final float startMarginDelta = dpToPx(20f);
    private static final float widthDelta = dpToPx(20f);

    public static float dpToPx (float dp){
        // Scales dp by densityDpi over the 160 dpi baseline and rounds the result; at 480 dpi, 20
        // dp becomes 60 px.
        return (float)(Math.round(dp *(Resources.getSystem().getDisplayMetrics().densityDpi /(float)DisplayMetrics.DENSITY_DEFAULT)));
    }

    public boolean isAppBarLayout(CoordinatorLayout parent, LinearLayout child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    public boolean updateUnderline(CoordinatorLayout parent, LinearLayout child, View dependency) {
        // 1. Get the fraction of the app bar that is still expanded.
        AppBarLayout appBarLayout = (AppBarLayout) dependency;
        // This value is the expanded fraction, not a range: 1 when fully expanded and 0 when
        // collapsed; for example, a range of 200 and a y of -50 give 0.75.
        float totalScrollRange = 1.0f - (-appBarLayout.getY() / (float) appBarLayout.getTotalScrollRange());

        // 2. Set underline alpha value
        child.setAlpha(totalScrollRange);

        // 3. Set underline start margin and width
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        int newWidth;
        lp.getMarginStart();
        // Both the start margin and the width run from 40 dp when collapsed to 60 dp when
        // expanded; at 480 dpi and a fraction of 0.75, each is 120 + 60 × 0.75 = 165 px.
        lp.setMarginStart((int)(dpToPx(40f) + startMarginDelta * totalScrollRange));
        newWidth = (int)Math.round(dpToPx(40f) + widthDelta * totalScrollRange);
        lp.width = newWidth;

        // 4. Anchor to the bottom of the app bar
        lp.setAnchorId(appBarLayout.getId());
        lp.anchorGravity = Gravity.BOTTOM;

        // Reassigning the params is what makes the new margin, width and anchor take effect in the
        // next layout.
        child.setLayoutParams(lp);

        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return isAppBarLayout(parent, (LinearLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return updateUnderline(parent, (LinearLayout) child, dependency);
    }

    public VocCollapsingUnderlineBehaviour(){super();}

    /**
     * This is the constructor used when the behaviour is named in XML layout attributes.
     */
    public VocCollapsingUnderlineBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
