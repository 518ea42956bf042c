// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): the (empty) state handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
