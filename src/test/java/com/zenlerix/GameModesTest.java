/*
 * Drives each play mode from the main menu under Robolectric and checks what a player sees and
 * earns: coins and stars for a right answer, the time penalty, lost lives, pausing, the saved
 * question queue and the finish screen's best score. Every test starts from AppState.reset, opens
 * a mode with startMode and then moves the app on with idle, reading fields of the running
 * activity and the PreferenceStore and QuizManager singletons. The tests that reach the finish
 * screen confirm it with follow, and the last one builds FinishActivity directly after seeding the
 * preferences it reads.
 */
package com.zenlerix;

import static com.zenlerix.AppState.answerChoice;
import static com.zenlerix.AppState.coins;
import static com.zenlerix.AppState.follow;
import static com.zenlerix.AppState.idle;
import static com.zenlerix.AppState.startMenu;
import static com.zenlerix.AppState.typeLetters;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;
import com.zenlerix.customComponents.PauseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameModesTest {

    @Before
    public void setUp() throws Exception {
        // The tests below write PreferenceStore and QuizManager state that outlives an activity,
        // so each needs this reset to begin from the same state.
        AppState.reset();
    }

    /**
     * Picks the mode by its button's position in centralContainer: as these tests use it, 0 opens
     * the endless mode and 1 the time mode. follow then returns the activity the click started,
     * already set up.
     */
    private static <T extends PlayActivity> T startMode(int button, Class<T> mode) {
        MainActivity menu = startMenu().get();
        ((ViewGroup) menu.findViewById(R.id.centralContainer)).getChildAt(button).performClick();
        return follow(menu, mode).get();
    }

    @Test
    public void timeModeRewardsACorrectAnswerAndEndsWhenTheTimeIsUp() {
        PlayTimeModeActivity play = startMode(1, PlayTimeModeActivity.class);
        // The time mode counts no lives, so its row of error marks is hidden, and its bar spans
        // the whole 60 s run.
        assertEquals(View.GONE, play.findViewById(R.id.errorsContainer).getVisibility());
        assertEquals(60000, play.timeProgressBar.getMax());
        String first = play.currentQuestion.getText();
        int order = play.currentQuestion.getOrder();

        answerChoice(play, true);
        idle(2000);

        assertNotEquals(first, play.currentQuestion.getText());
        // A right answer pays 2 coins per difficulty level on top of the 150 the run starts with:
        // a question of order 1 gives 152.
        assertEquals(150 + 2 * order, coins(play));
        int stars = PreferenceStore.getInstance(play).getInt("starsEarnedInCurrentGameTimeModeValue", 0);
        assertTrue(stars > 0);
        // The stars counter on screen shows the same value that was stored for the run.
        assertEquals(String.valueOf(stars), ((TextView) play.findViewById(R.id.currentPlayStars)).getText().toString());
        // the reward of 3 s was capped at the full minute, then the clock went on
        assertTrue(play.timeLeft > 58000 && play.timeLeft <= 60000);

        // a wrong answer takes 5 s away
        long before = play.timeLeft;
        answerChoice(play, false);
        idle(500);
        // The 100 ms delta is the slack allowed around the 5 s penalty across the half second
        // idled.
        assertEquals(before - 5000, play.timeLeft, 100);

        // 61 s is more than any time left, which is at most 60 000 ms, so the run must be over.
        idle(61000);
        assertTrue(play.isFinishing());
        FinishActivity finish = follow(play, FinishActivity.class).get();
        assertEquals(String.valueOf(stars), ((TextView) finish.findViewById(R.id.starsTextView)).getText().toString());
        // The finish screen shows the coins won in this run only, 2 × order, not the balance with
        // the 150 in it.
        assertEquals(String.valueOf(2 * order), ((TextView) finish.findViewById(R.id.coinsTextView)).getText().toString());

        // an answer after its window (5 s an answer) scores no stars
        play.questionStartTime = 60000;
        // With a 5 s window, timeLeftAtAnswer is 54 000, so the answer came 6 s after the question
        // started, one second too late, and calculateStars gives 0.
        play.timeLeftAtAnswer = 60000 - play.maxTimeForAnswer - 1000;
        assertEquals(0, play.calculateStars(1f));
    }

    @Test
    public void endlessModeRewardsACorrectAnswerAndEndsAfterThreeLostLives() {
        PlayEndlessModeActivity play = startMode(0, PlayEndlessModeActivity.class);
        // Endless mode gives each question a 20 s bar and the run starts with three lives.
        assertEquals(20000, play.timeProgressBar.getMax());
        answerChoice(play, true);
        idle(2000);
        // The first question has order 1, so the coins go from 150 to 150 + 2 = 152 and no life is
        // lost.
        assertEquals(152, coins(play));
        assertEquals(3, play.livesLeft);

        // every question has its own clock: three time-outs take the three lives
        for (int life = 2; life >= 1; life--) {
            // Waiting the whole window plus 1.5 s lets one question run out; each time-out takes
            // one life.
            idle(play.maxTimeForAnswer + 1500);
            assertEquals(life, play.livesLeft);
        }
        // Small 16 ms steps stop right where the third life goes, so the sound check below covers
        // only what happens after it.
        while (play.livesLeft > 0) {
            idle(16);
        }
        // the last one ends the run: no next question is brought in
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(SoundManager.getInstance(play), "soundPool"));
        sounds.clearPlayed();
        idle(3000);
        assertFalse(sounds.wasResourcePlayed(R.raw.blup));
        ImageView lost = play.findViewById(R.id.error1);
        // The first error mark now shows the wrong-answer counter drawable.
        assertEquals(R.drawable.question_counter_wrong, shadowOf(lost.getDrawable()).getCreatedFromResId());
        assertTrue(play.isFinishing());
        follow(play, FinishActivity.class);
    }

    @Test
    public void pauseStopsTheClockAndHomeSavesTheNextQuestion() {
        PlayEndlessModeActivity play = startMode(0, PlayEndlessModeActivity.class);
        // paused while the answer's result shows: the next question loads behind the dialog and waits
        answerChoice(play, true);
        // The pause is taken right after the answer, while its result is still showing.
        play.findViewById(R.id.pause).performClick();
        PauseDialog pause = (PauseDialog) ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        // After 3 s the next question (PSYCHO) is in place with its full time, no life is lost,
        // and input stays off as long as the dialog is open.
        idle(3000);
        assertEquals("PSYCHO", play.currentQuestion.answers.get(0).getText());
        assertEquals(play.maxTimeForAnswer, play.timeLeft);
        assertEquals(3, play.livesLeft);
        assertFalse(PlayActivity.inputEnabled);

        pause.findViewById(R.id.resume).performClick();
        idle(1000);
        // Once resumed, the clock runs again and input is back on.
        assertTrue(play.timeLeft < play.maxTimeForAnswer);
        assertTrue(PlayActivity.inputEnabled);
        // pauseCount reads 2 after this first pause and 3 after the next, so it steps by one per
        // pause.
        assertEquals(2.0, play.pauseCount, 0);

        // Home, again while a result shows: nothing of the closed run goes on
        typeLetters(play, "PSYCHO");
        // Back opens the same pause dialog and counts as a pause.
        play.onBackPressed();
        pause = (PauseDialog) ShadowDialog.getLatestDialog();
        assertTrue(pause.isShowing());
        assertEquals(3.0, play.pauseCount, 0);
        pause.findViewById(R.id.home).performClick();
        idle(100);
        assertTrue(play.isFinishing());
        // Home stores the position after the current question, so the next run begins with a
        // question not yet seen.
        int saved = play.questionPosition + 1;
        assertEquals(saved, PreferenceStore.getInstance(play).getInt("lastQuestionIndexValue", 0));
        // Waiting past a full window plus 3 s costs no life and leaves the saved index alone, so
        // no timer of the closed run still acts.
        idle(play.maxTimeForAnswer + 3000);
        assertEquals(3, play.livesLeft);
        assertEquals(saved, PreferenceStore.getInstance(play).getInt("lastQuestionIndexValue", 0));
    }

    @Test
    public void questionQueueTakesTheFreeShareThenResumesAndReshuffles() {
        PlayEndlessModeActivity play = startMode(0, PlayEndlessModeActivity.class);
        // A copy is taken so the later checks compare against this run's queue, not a list
        // QuizManager may change.
        ArrayList<Integer> queue = new ArrayList<>(QuizManager.getInstance().myQuestions);
        // 50 % of 20 questions are free: the first five in order, then the other five shuffled
        assertEquals(10, queue.size());
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), queue.subList(0, 5));
        assertEquals(new HashSet<>(queue.subList(5, 10)), new HashSet<>(Arrays.asList(5, 6, 7, 8, 9)));
        // The queue is also stored, which lets a later run load it back unchanged.
        assertEquals(queue, PreferenceStore.getInstance(play).getIntList("myQuestionsValue"));

        // a later run resumes the saved queue at the saved index
        PreferenceStore.getInstance(play).saveInt("lastQuestionIndexValue", 7);
        // prepareQuestions reads the stored queue and index 7, so the current question is the one
        // at queue position 7, not a new shuffle.
        play.prepareQuestions();
        assertEquals(queue, QuizManager.getInstance().myQuestions);
        assertSame(QuizManager.getInstance().questions.get(queue.get(7)), play.currentQuestion);

        // past the end the free share is shuffled anew, and unlocked questions count
        PreferenceStore.getInstance(play).saveBoolean("unlockAllQuestionsValue", true);
        // Standing on the last position, nextQuestion has to run past the end of the queue.
        play.questionPosition = QuizManager.getInstance().myQuestions.size() - 1;
        play.nextQuestion();
        assertEquals(0, play.questionPosition);
        // With all questions unlocked the new queue holds all 20, each once, and play starts again
        // at position 0.
        assertEquals(20, new HashSet<>(QuizManager.getInstance().myQuestions).size());
    }

    @Test
    public void starsFollowDifficultyTimeAndPauses() {
        PlayEndlessModeActivity play = startMode(0, PlayEndlessModeActivity.class);
        // the price shows one coin a difficulty level
        play.currentQuestion = QuizManager.getInstance().questions.get(8); // order 3
        // showDifficultyIndicators shows the container whose number matches the question's order
        // and hides the others.
        play.showDifficultyIndicators();
        assertEquals(View.VISIBLE, play.findViewById(R.id.dificulityContainer3).getVisibility());
        play.currentQuestion = QuizManager.getInstance().questions.get(0); // order 1
        play.showDifficultyIndicators();
        assertEquals(View.VISIBLE, play.findViewById(R.id.dificulityContainer1).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.dificulityContainer2).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.dificulityContainer3).getVisibility());
        // Worked case: order 3 gives 1 + 0.5 × 2 = 2.0; 10 s left of a 20 s window gives a share
        // of 0.5; the product 1.0 comes out as 100 stars.
        play.currentQuestion = QuizManager.getInstance().questions.get(8);
        play.questionStartTime = 20000;
        play.timeLeftAtAnswer = 10000;
        play.maxTimeForAnswer = 20000;
        // (1 + 0.5 per level above 1) x the share of time left
        assertEquals(100, play.calculateStars(1f));

        PreferenceStore store = PreferenceStore.getInstance(play);
        store.saveInt("starsEarnedInCurrentGameTimeModeValue", 0);
        // Without the pause factor the full 100 stars go to the run's total.
        play.rewardPlayer();
        assertEquals(100, store.getInt("starsEarnedInCurrentGameTimeModeValue", 0));
        play.pauseFactorActive = true;
        play.pauseCount = 2;
        // With the factor on, the same answer adds 80 at pauseCount 2 and 40 at pauseCount 3, for
        // totals of 180 and 220.
        play.rewardPlayer();
        assertEquals(180, store.getInt("starsEarnedInCurrentGameTimeModeValue", 0));
        play.pauseCount = 3;
        play.rewardPlayer();
        assertEquals(220, store.getInt("starsEarnedInCurrentGameTimeModeValue", 0));
        // Coins take no cut for pauses: three rewards of 2 × 3 coins each give 18.
        assertEquals(18, store.getInt("coinsEarnedInCurrentGameValue", 0));
    }

    @Test
    public void finishScreenRecordsANewBestPerModeAndStartsTheSameModeAgain() {
        MainActivity menu = startMenu().get();
        PreferenceStore store = PreferenceStore.getInstance(menu);
        // As this test sets it, currentIndex 2 makes the finish screen treat the run as endless:
        // the best goes to highScoreEndlessValue and New game opens the endless mode.
        QuizManager.getInstance().currentIndex = 2;
        store.saveInt("highScoreEndlessValue", 40);
        store.saveInt("starsEarnedInCurrentGameTimeModeValue", 55);
        store.saveInt("coinsEarnedInCurrentGameValue", 12);
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class).setup().get();
        idle(100);
        assertEquals("55", ((TextView) finish.findViewById(R.id.starsTextView)).getText().toString());
        assertEquals("12", ((TextView) finish.findViewById(R.id.coinsTextView)).getText().toString());
        // 55 beats the stored 40, so it becomes the best, the count of new bests goes to 1 and the
        // high score banner shows.
        assertEquals(55, store.getInt("highScoreEndlessValue", 0));
        assertEquals(1, store.getInt("numOfHighScoresValue", 0));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.highScore).getVisibility());

        // the same score again is no new best
        finish = Robolectric.buildActivity(FinishActivity.class).setup().get();
        // A score equal to the best is not a new best: the banner stays hidden and the count stays
        // at 1.
        assertEquals(View.GONE, finish.findViewById(R.id.highScore).getVisibility());
        assertEquals(1, store.getInt("numOfHighScoresValue", 0));

        finish.findViewById(R.id.newGameBtn).performClick();
        assertTrue(finish.isFinishing());
        follow(finish, PlayEndlessModeActivity.class);
    }
}
