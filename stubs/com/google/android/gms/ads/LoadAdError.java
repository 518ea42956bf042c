// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): the error of a failed ad load (here always no fill).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
