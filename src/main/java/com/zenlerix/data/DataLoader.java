/*
 * Reads the settings asset as UTF-8 properties and copies every key into QuizManager with its
 * value trimmed.
 */
package com.zenlerix.data;

import android.content.Context;

import com.zenlerix.core.QuizManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Fills QuizManager.values with the quiz settings from assets/settings.properties.
 */
public class DataLoader {

    public static final String SETTINGS_FILE = "settings.properties";

    Context context;

    public DataLoader(Context context) {
        this.context = context;
    }

    public void load() throws IOException {
        Properties settings = new Properties();
        InputStream in = context.getAssets().open(SETTINGS_FILE);
        try {
            settings.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            // Closed in finally, so a failing load still releases the asset stream; the
            // IOException then reaches the caller.
            in.close();
        }
        // Each key comes once; a key repeated in the file keeps its last value, as Properties
        // does.
        for (String key : settings.stringPropertyNames()) {
            QuizManager.getInstance().putValue(key, settings.getProperty(key).trim());
        }
    }
}
