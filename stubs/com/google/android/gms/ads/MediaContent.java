// Stand-in for Google Mobile Ads' MediaContent (play-services-ads is not served from Maven Central; an ad
// service is not rebuilt here): a native ad's media; no native ad ever loads.
package com.google.android.gms.ads;

public interface MediaContent {
}
