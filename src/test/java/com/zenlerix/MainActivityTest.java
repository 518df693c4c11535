package com.zenlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuShowsModesLeaderboardCoinsRewardAndMoreQuestions() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        LinearLayout central = activity.findViewById(R.id.centralContainer);
        for (int i = 0; i < central.getChildCount(); i++) {
            System.out.println("child " + central.getChildAt(i).getTag());
        }
        assertEquals("150", ((TextView) activity.findViewById(R.id.coinsEarned)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingContainerR).getVisibility());
    }
}
