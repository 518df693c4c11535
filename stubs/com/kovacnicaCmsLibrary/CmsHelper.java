/*
 * Stand-in for the maker's ad and CMS library's helper (an ad service, not rebuilt here).
 * No ad is ever ready: every request to show one answers false and nothing is shown.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.ads.CmsNativeAd;

import java.util.ArrayList;

public class CmsHelper {

    public static void init(boolean cmsFromServer, String startInterstitial, String appLovinStartInterstitial, boolean crossPromotion) {
    }

    public static ViewGroup getBannerView(Activity activity, String placement) {
        return null;
    }

    public static boolean showAd(Activity activity, String placement) {
        return false;
    }

    public static boolean showActionAd(Context context, String placement) {
        return false;
    }

    public static boolean isAdShowing() {
        return false;
    }

    public static ArrayList<CmsNativeAd> getNativeAds(Context context, String placement) {
        return new ArrayList<>();
    }
}
