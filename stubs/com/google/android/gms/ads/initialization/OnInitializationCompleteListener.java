// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): called when MobileAds.initialize() is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
