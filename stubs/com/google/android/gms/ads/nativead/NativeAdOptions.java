// Stand-in for Google Mobile Ads' NativeAdOptions (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): native ad load options (none are set).
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
