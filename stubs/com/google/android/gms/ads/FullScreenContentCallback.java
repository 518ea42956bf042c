// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): full-screen ad events; never called, as no interstitial ever loads.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
