// Stand-in for Google Mobile Ads' AdLoader (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): loads native ads; every load reports no fill to the AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Each load posts a no-fill error to the AdListener on the main thread instead of requesting ads;
 * isLoading() stays false and the native-ad listener is ignored.
 */
public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        reportNoFill();
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        reportNoFill();
    }

    public boolean isLoading() {
        return false;
    }

    private void reportNoFill() {
        if (adListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdFailedToLoad(AdRequest.noFill());
            }
        });
    }

    public static class Builder {

        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
