/*
 * Drives a LinearLayout underline from the AppBarLayout's collapse. As the bar scrolls up, the
 * child fades out, its start margin shrinks from 95 dp to 40 dp and its width shrinks from 60 dp
 * to 40 dp. The child stays anchored to the bar's bottom edge throughout.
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

public class LibCollapsingUnderlineBehaviour extends CoordinatorLayout.Behavior<LinearLayout> {

    private static final float widthRange =  dpToPx(20); //The scrolling range in pixels
    private static final float startMarginRange =  dpToPx(55); //The scrolling range in pixels

    /**
     * Scales by densityDpi/160 and rounds; for example, 20 dp at 480 dpi gives 60 px. It uses
     * system metrics, so the static fields can call it without a Context.
     */
    public static float dpToPx(float valueInDp)
    {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(valueInDp * (metrics.densityDpi / 160f));
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, LinearLayout child, View dependency) {
        if (dependency instanceof AppBarLayout) {
            // We're dependent on the AppBarLayout layout
            return true;
        }
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, LinearLayout child, View dependency) {
        float expandedPercentageFactor = 1;

        AppBarLayout appBar = (AppBarLayout) dependency;
        float totalScrollRange = appBar.getTotalScrollRange();
        // getY runs from 0 when expanded to -totalScrollRange when fully collapsed, so the factor
        // below goes from 1 to 0.
        float currentScrollPercentage = -appBar.getY()/totalScrollRange;
        expandedPercentageFactor = 1 - currentScrollPercentage;

        float newAlpha = expandedPercentageFactor;
        child.setAlpha(newAlpha);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        int currentMargin = lp.getMarginStart();
        // Worked example at 480 dpi and half collapsed: the margin is 0.5*165+120 = 202.5, cast to
        // 202 px, and the width is 120+0.5*60 = 150 px.
        float newStartMargin =  expandedPercentageFactor * startMarginRange +dpToPx(40);


        lp.setMarginStart((int)newStartMargin);
        lp.width = Math.round(dpToPx(40) + expandedPercentageFactor*widthRange);
        lp.setAnchorId(appBar.getId());
        lp.anchorGravity = Gravity.BOTTOM;
        child.setLayoutParams(lp);
        // Returning true tells CoordinatorLayout that the child's layout changed.
        return true;
    }

    public LibCollapsingUnderlineBehaviour() {
        super();
    }

    public LibCollapsingUnderlineBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
