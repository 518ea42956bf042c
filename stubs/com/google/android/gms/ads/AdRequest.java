// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): an ad request; every load of one reports no fill.
package com.google.android.gms.ads;

public class AdRequest {

    /** The error code of a load that found no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** What every load answers here: no ad to show. */
    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
