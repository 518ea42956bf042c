// Stand-in for Google Mobile Ads' AdView (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): a banner view that shows nothing; loadAd() finds no ad. Inflatable from XML
// (takes no ads: attributes).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
