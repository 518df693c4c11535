/*
 * Checks the main menu right after AppState.reset() and startMenu(): which buttons the central
 * container holds and in what order, the endless button's picture, the coin and daily-reward
 * amounts, the reward countdown, and that the loading overlay is hidden.
 */
package com.zenlerix;

import static com.zenlerix.AppState.startMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state that AppState.reset() sets
        // up.
        AppState.reset();
    }

    @Test
    public void menuShowsModesLeaderboardCoinsDailyRewardAndMoreQuestions() {
        MainActivity menu = startMenu().get();
        // The buttons are counted as children of centralContainer, so any other view added to that
        // container changes both the count and the tag positions.
        ViewGroup buttons = menu.findViewById(R.id.centralContainer);
        // endless (tag 2) and time (tag 1) as the settings enable them, the leaderboard (tag 3),
        // and the more-questions button (tag 0) while questions are locked
        assertEquals(4, buttons.getChildCount());
        // Expected tags in child-index order; if the menu reorders its buttons, this loop fails
        // even when every button is present.
        int[] tags = {2, 1, 3, 0};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(tags[i], buttons.getChildAt(i).getTag());
        }
        // The cast holds only while the first child is an ImageView; the tag loop above has
        // already placed the endless button first.
        ImageView endless = (ImageView) buttons.getChildAt(0);
        // Robolectric's shadow records which resource id built the drawable, so the picture is
        // checked without comparing pixels.
        assertEquals(R.drawable.endless_mode_btn, shadowOf(endless.getDrawable()).getCreatedFromResId());
        assertEquals("150", ((TextView) menu.findViewById(R.id.coinsEarned)).getText().toString());
        assertEquals("50", ((TextView) menu.findViewById(R.id.coinsForDailyReward)).getText().toString());
        // the countdown of dailyRewardTime (4 h) to the reward has begun
        assertTrue(((TextView) menu.findViewById(R.id.timeLeft)).getText().toString().matches("04:00|03:59"));
        // The loading overlay must already be hidden by the time startMenu() hands back the
        // activity.
        assertEquals(View.GONE, menu.findViewById(R.id.loadingContainerR).getVisibility());
    }
}
