// Stand-in for android-snowfall's SnowfallView (com.jetradarmobile:android-snowfall is not served
// from Maven Central; it is only a falling-snow renderer). A plain, empty View that can be
// inflated from XML; stopFalling() has nothing to stop.
package com.jetradarmobile.snowfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SnowfallView extends View {

    public SnowfallView(Context context) {
        super(context);
    }

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopFalling() {
    }
}
