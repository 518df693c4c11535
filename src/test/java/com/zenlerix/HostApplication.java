package com.zenlerix;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of starting the app under Robolectric: it tells Robolectric how long each raw
 * sound lasts, so that MediaPlayer.create answers, then starts the app's own Application.
 */
public class HostApplication extends UIApplication {

    @Override
    public void onCreate() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        super.onCreate();
    }
}
