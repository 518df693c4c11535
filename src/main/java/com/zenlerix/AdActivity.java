/*
 * Base activity that loads the quiz data once and places a CMS banner into the adView container.
 * It also keeps the shared background music held in UIApplication in step with the activity
 * lifecycle and with ad playback. onPause stops the music and onResume restarts it through
 * playMusic. onAdFinished stops or resumes it depending on the placement and on whether this is a
 * MainActivity. nativeAds is refilled each time the superclass loads native ads.
 */
package com.zenlerix;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.best.horror.movies.quiz.game.R;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsHelper;
import com.kovacnicaCmsLibrary.ads.CmsNativeAd;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.data.DataLoader;

import java.util.ArrayList;

public class AdActivity extends CmsActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    public void loadData() {
        // The load is skipped when QuizManager already holds values, so every subclass can run
        // this from onCreate without reloading. A failing load is only printed, and onCreate
        // carries on.
        if (QuizManager.getInstance().values.size() == 0) { // only fetch data if it hasn't been fetched so far
            DataLoader dataLoader = new DataLoader(AdActivity.this);
            try {
                dataLoader.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    RelativeLayout bannerContainer;

    @Override
    public  void showBanner(String placement) {
        // bannerContainer is assigned only when a banner view exists. removeAllViews drops any
        // earlier banner before the new one is added. If no banner was ever found, hideBanner does
        // nothing.
        ViewGroup banner = CmsHelper.getBannerView(this, getString(R.string.cms_banner));
        if (banner != null) {
            bannerContainer = findViewById(R.id.adView);
            bannerContainer.removeAllViews();
            bannerContainer.setVisibility(View.VISIBLE);
            bannerContainer.addView(banner);
            bannerContainer.requestFocus();
        }
        super.showBanner(placement);
    }

    @Override
    public void hideBanner(String placement) {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public void stopMusic() {
        // stop() leaves the player stopped rather than paused, which is why playMusic builds a new
        // player instead of calling start() on this one.
        if (UIApplication.musicActive && UIApplication.musicPlayer != null) {
            UIApplication.musicPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        stopMusic();
        super.onPause();
    }

    @Override
    public void onResume() {
        playMusic();
        super.onResume();
    }

    public void playMusic() {

        UIApplication.musicActive = true;
        // Music restarts only when a player exists, it is not already playing, and the stored
        // isMusicOnValue preference is on, which defaults to true when unset.
        if (UIApplication.musicPlayer != null && !UIApplication.musicPlayer.isPlaying() && PreferenceStore.getInstance(getApplicationContext()).getBoolean("isMusicOnValue", true)) {
            // A new player is created because a stopped MediaPlayer cannot start again without
            // being prepared. The stopped one is released first.
            UIApplication.musicPlayer.release();
            UIApplication.musicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
            UIApplication.musicPlayer.setLooping(true);
            UIApplication.musicPlayer.setVolume(100, 100);

            UIApplication.musicPlayer.start();
        }

    }

    public ArrayList<CmsNativeAd> nativeAds;

    @Override
    public void onAdStarted(String placement) {
        super.onAdStarted(placement);
    }

    @Override
    public void onAdFinished(String placement) {
        super.onAdFinished(placement);

        // Neither the exit placement nor "0" changes the music. In MainActivity, the start
        // placement stops music only once isInitialized is set, and any other placement stops it.
        // Every other activity resumes music after an ad.
        if ((!placement.equalsIgnoreCase(getString(R.string.cms_app_exit))) && (!placement.equalsIgnoreCase("0"))) {
            if (this instanceof MainActivity) {

                if (placement.equalsIgnoreCase(getString(R.string.cms_app_start))) {
                    if (((MainActivity)this).isInitialized) {
                        stopMusic();
                    }
                }
                else {
                    stopMusic();
                }

            }
            else playMusic();
        }
    }

    @Override
    public void loadNativeAds(final String placement) {
        super.loadNativeAds (placement);

        // nativeAds is read after super.loadNativeAds and is replaced on each call.
        nativeAds = CmsHelper.getNativeAds (this, getString(R.string.cms_native));
    }
}
