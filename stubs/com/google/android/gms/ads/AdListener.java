// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): told that a banner or native ad load failed (every load: no fill).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
