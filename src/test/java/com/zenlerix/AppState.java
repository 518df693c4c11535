package com.zenlerix;

import com.telvoza.alarm.RewardManager;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizConfig;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next, and the app's singletons hold the
 * previous test's Application: each test starts them anew, as a new process would.
 */
public final class AppState {

    private AppState() {
    }

    public static void reset() throws Exception {
        for (Class<?> singleton : new Class<?>[]{QuizManager.class, PreferenceStore.class, SoundManager.class,
                RewardManager.class, QuizConfig.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        PlayActivity.inputEnabled = false;
    }
}
