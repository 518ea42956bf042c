// Stand-in for the Google Mobile Ads native templates' NativeTemplateStyle (the nativetemplates module is not
// published to Maven Central and needs play-services-ads; an ad service is not rebuilt here): the template's style (none is set).
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    private NativeTemplateStyle() {
    }

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
