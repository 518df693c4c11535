/*
 * Stand-in for the maker's ad and CMS library's activity base (an ad service, not rebuilt here).
 * It is a plain Activity with the hooks the app overrides. No ad is ever shown, so nothing calls
 * the ad hooks; the loading screen is released as soon as the activity resumes.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CmsActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        // There is nothing to load from a CMS, so the loading screen may go at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    public void hideLoading() {
    }

    public void showBanner(String placement) {
    }

    public void hideBanner(String placement) {
    }

    public void loadNativeAds(String placement) {
    }

    /** An ad with this key ended. */
    public void onCmsEvent(String placement) {
        handleCmsResult(placement);
    }

    public void handleCmsResult(String placement) {
        onAdFinished(placement);
    }

    public void onAdFinished(String placement) {
    }

    /** An ad with this key began. */
    public void onAdShown(String placement) {
        onCmsAdClosed(placement);
    }

    public void onCmsAdClosed(String placement) {
        onAdStarted(placement);
    }

    public void onAdStarted(String placement) {
    }

    /** A rewarded video was watched to its end. */
    public void onVideoWatched() {
        onVideoCompleted();
    }

    public void onVideoCompleted() {
    }
}
