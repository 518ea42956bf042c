// Stand-in for Google Mobile Ads' NativeAdView (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): the container of a native ad's views; a plain FrameLayout here, as no
// native ad ever loads. Inflatable from XML.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
