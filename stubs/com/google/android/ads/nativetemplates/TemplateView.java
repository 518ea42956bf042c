// Stand-in for the Google Mobile Ads native templates' TemplateView (the nativetemplates module is not
// published to Maven Central and needs play-services-ads; an ad service is not rebuilt here): a view that shows nothing, as no native ad ever
// loads. Inflatable from XML (takes no template attributes).
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
