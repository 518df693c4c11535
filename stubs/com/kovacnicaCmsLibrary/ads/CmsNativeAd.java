/*
 * Stand-in for the maker's ad and CMS library's native ad (an ad service, not rebuilt here).
 * The stand-in never hands one out.
 */
package com.kovacnicaCmsLibrary.ads;

public class CmsNativeAd {

    private final String title;

    public CmsNativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
