package com.zenlerix;

import static com.zenlerix.AppState.answerChoice;
import static com.zenlerix.AppState.coins;
import static com.zenlerix.AppState.follow;
import static com.zenlerix.AppState.idle;
import static com.zenlerix.AppState.startMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.core.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameModesTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private static <T extends PlayActivity> T startMode(int button, Class<T> mode) {
        MainActivity menu = startMenu().get();
        ((ViewGroup) menu.findViewById(R.id.centralContainer)).getChildAt(button).performClick();
        return follow(menu, mode).get();
    }

    @Test
    public void timeModeRewardsACorrectAnswerAndEndsWhenTheTimeIsUp() {
        PlayTimeModeActivity play = startMode(1, PlayTimeModeActivity.class);
        assertEquals(View.GONE, play.findViewById(R.id.errorsContainer).getVisibility());
        assertEquals(60000, play.timeProgressBar.getMax());
        String first = play.currentQuestion.getText();
        int order = play.currentQuestion.getOrder();

        answerChoice(play, true);
        idle(2000);

        assertNotEquals(first, play.currentQuestion.getText());
        assertEquals(150 + 2 * order, coins(play));
        int stars = PreferenceStore.getInstance(play).getInt("starsEarnedInCurrentGameTimeModeValue", 0);
        assertTrue(stars > 0);
        assertEquals(String.valueOf(stars), ((TextView) play.findViewById(R.id.currentPlayStars)).getText().toString());
        // the reward of 3 s was capped at the full minute, then the clock went on
        assertTrue(play.timeLeft > 58000 && play.timeLeft <= 60000);

        idle(61000);
        assertTrue(play.isFinishing());
        FinishActivity finish = follow(play, FinishActivity.class).get();
        assertEquals(String.valueOf(stars), ((TextView) finish.findViewById(R.id.starsTextView)).getText().toString());
        assertEquals(String.valueOf(2 * order), ((TextView) finish.findViewById(R.id.coinsTextView)).getText().toString());
    }

    @Test
    public void endlessModeRewardsACorrectAnswerAndEndsAfterThreeLostLives() {
        PlayEndlessModeActivity play = startMode(0, PlayEndlessModeActivity.class);
        assertEquals(20000, play.timeProgressBar.getMax());
        answerChoice(play, true);
        idle(2000);
        assertEquals(152, coins(play));
        assertEquals(3, play.livesLeft);

        // every question has its own clock: three time-outs take the three lives
        for (int life = 2; life >= 0; life--) {
            idle(play.maxTimeForAnswer + 1500);
            assertEquals(life, play.livesLeft);
        }
        ImageView lost = play.findViewById(R.id.error1);
        assertEquals(R.drawable.question_counter_wrong, shadowOf(lost.getDrawable()).getCreatedFromResId());
        assertTrue(play.isFinishing());
        follow(play, FinishActivity.class);
    }
}
