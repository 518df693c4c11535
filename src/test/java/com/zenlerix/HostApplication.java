package com.zenlerix;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of starting the app under Robolectric: it tells Robolectric how long each raw
 * sound lasts, so that MediaPlayer.create answers, then starts the app's own Application.
 */
public class HostApplication extends UIApplication {

    /**
     * Robolectric's MediaPlayer spins without end once a looping player reaches its end, so the
     * sounds are given a length that no test's clock reaches.
     */
    static final int SOUND_LENGTH_MS = 3_600_000;

    @Override
    public void onCreate() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(SOUND_LENGTH_MS, 0);
            }
        });
        super.onCreate();
    }
}
