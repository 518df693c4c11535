/*
 * Installs Robolectric's test settings for the app before its own Application starts, so all tests
 * run on that host.
 */
package com.zenlerix;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of starting the app under Robolectric: it tells Robolectric how long each raw
 * sound lasts, so that MediaPlayer.create answers, then starts the app's own Application.
 */
public class HostApplication extends UIApplication {

    /**
     * Robolectric's MediaPlayer doubles its events each time a looping player reaches its end, so
     * the sounds are given a length that no run's clock reaches.
     */
    static final int SOUND_LENGTH_MS = Integer.MAX_VALUE;

    @Override
    public void onCreate() {
        // Otherwise each frame moves the clock on by itself, and the app's endless animations
        // (the scratch hand, the finish screen's ray) never let the looper stop.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Every data source gets the same length, whichever raw sound it names.
                return new ShadowMediaPlayer.MediaInfo(SOUND_LENGTH_MS, 0);
            }
        });
        // Called last, so the app's start-up already finds the paused choreographer and the media
        // length provider in place.
        super.onCreate();
    }
}
