/*
 * Fades a LinearLayout in as the AppBarLayout it tracks scrolls away. CoordinatorLayout calls
 * layoutDependsOn to pick the app bar as the dependency, then calls onDependentViewChanged on each
 * move, which sets the child's alpha from the bar's offset.
 */
package com.brivilix.essayking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class TimingButtonBehaviour  extends CoordinatorLayout.Behavior {

    public TimingButtonBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAppBarLayout(CoordinatorLayout parent, LinearLayout child, View dependency){
        return dependency instanceof AppBarLayout;
    }

    public boolean applyScrollAlpha(CoordinatorLayout parent, LinearLayout child, View dependency){
        AppBarLayout appBarLayout = (AppBarLayout) dependency;
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        // The bar's y runs from 0 down to minus its scroll range, so alpha goes from 0 when
        // expanded to 1 when collapsed; for example, a range of 200 and a y of -50 give 0.25.
        child.setAlpha(-appBarLayout.getY()/(float)totalScrollRange);
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The cast means this behaviour may only be attached to a LinearLayout.
        return isAppBarLayout(parent, (LinearLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return applyScrollAlpha(parent,(LinearLayout) child,dependency);
    }
}
