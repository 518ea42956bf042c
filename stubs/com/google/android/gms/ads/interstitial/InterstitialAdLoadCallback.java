// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): told the outcome of InterstitialAd.load() (always no fill).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
