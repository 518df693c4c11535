/*
 * Time-attack quiz mode in which one countdown covers the whole game and the game ends when that
 * countdown runs out. setupGame builds the countdown from maxGameTime, fills the progress bar,
 * then starts the timer and the first question. onResult animates the bar up for a correct answer
 * and down for a wrong one, and the animation's end copies the bar value into timeLeft.
 * onTimeUpdate then restarts the timer from that value. While the bar animates, progressAnimating
 * stops stopTimer from cancelling the countdown. calculateStars scores each answer by how quickly
 * it came within a window of five seconds per answer option.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.core.SoundManager;

import java.util.ArrayList;

public class PlayTimeModeActivity extends PlayActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        errorsContainer.setVisibility(View.GONE);

        setupGame();
    }

    @Override
    public void setupGame() {
        super.setupGame();

        configureTimer();
        // maxGameTime is in seconds. For example, "60" becomes 60000 ms for the countdown,
        // maxTimeLeft and the bar's maximum.
        createCountdown(Long.valueOf(getString(R.string.maxGameTime)) * 1000);
        maxTimeLeft = Long.valueOf(getString(R.string.maxGameTime)) * 1000;
        timeProgressBar.setMax((int) (Long.valueOf(getString(R.string.maxGameTime)) * 1000));
        // maxTimeForAnswer is the scoring window used by calculateStars. For example, four answers
        // give 4 * 5 * 1000 = 20000 ms.
        maxTimeForAnswer = currentQuestion.answers.size() * 5 * 1000;
        timeProgressBar.setProgress((int) maxTimeLeft);
        timeLeft = (int) maxTimeLeft;
        startTimer();
        startQuestion();
    }


    @Override
    public void onQuestionChanged() {
        // Questions worth exactly 4 points are skipped; nextQuestion is called until a question
        // with other points comes up.
        while (currentQuestion.points == 4) {
            currentQuestion = nextQuestion();
        }
        questionViews = new ArrayList<>();
        // An empty image name picks the text-only layout and any other name picks the no-cover
        // layout. Both views get the tag "only_type".
        if (currentQuestion.getImageName().equals("")) {
            questionViews.add(inflater.inflate(R.layout.only_text_question_item, null));
            questionViews.get(questionViews.size() - 1).setTag("only_type");
        } else {
            questionViews.add(inflater.inflate(R.layout.no_cover_question_item, null));
            questionViews.get(questionViews.size() - 1).setTag("only_type");
        }
    }

    @Override
    public void createCountdown(long maxMs) {
        // When the timer is disabled, questionTimer is not replaced.
        if (gameActive) {
            questionStartTime = maxMs;
            // Ticks arrive every 10 ms and copy the remaining time onto both the bar and timeLeft,
            // so the bar's maximum and the countdown share the same millisecond scale.
            questionTimer = new CountDownTimer(maxMs, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeProgressBar.setProgress((int) millisUntilFinished);
                    timeLeft = millisUntilFinished;
                }

                @Override
                public void onFinish() { // end round
                    timeLeft = 0;
                    timeProgressBar.setProgress(0);
                    // gameActive is checked again because it may change while the timer runs.
                    // The time-up sound plays either way.
                    if (gameActive) {
                        answerPresenter.lockAnswering();
                        finishGame();
                    }
                    SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.time_up});
                }
            };
        }
    }

    @Override
    public void startTimer() {
        // The countdown starts only when a timer exists, the game is active, and no leave or popup
        // is in progress.
        if (questionTimer != null && gameActive && !leavingGame && !popupOpen) {
            questionTimer.start();
            super.startTimer();
        }
    }

    @Override
    public void stopTimer() {
        // Cancelling is skipped while the answer animation runs, so a stop call during that
        // animation leaves the countdown running.
        if (questionTimer != null && !progressAnimating) {
            questionTimer.cancel();
            super.stopTimer();
        }
    }


    @Override
    public void configureTimer() {
        super.configureTimer();
    }

    @Override
    public void onAdvance(boolean isCorrectAnswerGiven, boolean isTimeOutAnswered) {
        stopTimer();
        if (isCorrectAnswerGiven) {
            rewardPlayer();
        }
        loadNextQuestion();
    }

    @Override
    public void onTimeUpdate(long timeLeftVal) {
        // A CountDownTimer cannot be resumed: super builds a new one from the time left, so time
        // added or removed by onResult or a hint carries over.
        super.onTimeUpdate(timeLeftVal);
        startTimer();
        questionLocked = false;
    }

    @Override
    public void onResult(final boolean isAnswerCorrect) {
        super.onResult(isAnswerCorrect);
        ObjectAnimator progressAnimator = null;
        if (isAnswerCorrect) {
            Log.i("TagTime", "isAnswerCorrect==true");
            // For a correct answer the new bar value is capped at the full game time. For example,
            // with maxGameTime 60 and a reward of 5, progress 58000 animates to min(60000, 63000)
            // = 60000.
            progressAnimator = ObjectAnimator.ofInt(timeProgressBar, "progress",
                    timeProgressBar.getProgress(),
                    (int) Math.min(
                            1000 * Double.valueOf(getString(R.string.maxGameTime)),
                            timeProgressBar.getProgress() + (Float.valueOf(getString(R.string.correctAnswerReward)) * 1000)));
        } else {
            Log.i("TagTime", "isAnswerCorrect==false");
            // For a wrong answer the bar is floored at 10 ms. For example, progress 3000 with a
            // penalty of 5 gives max(10, -2000) = 10, so the bar never animates to exactly zero.
            progressAnimator = ObjectAnimator.ofInt(timeProgressBar, "progress",
                    timeProgressBar.getProgress(),
                    (int) Math.max(10, timeProgressBar.getProgress() - (Float.valueOf(getString(R.string.wrongAnswerPenalty)) * 1000)));
        }
        // resetProgressDuration is read as milliseconds.
        progressAnimator.setDuration(Long.valueOf(getString(R.string.resetProgressDuration)));
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While this flag is true, stopTimer leaves questionTimer running.
                progressAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progressAnimating = false;
                // timeLeftAtAnswer keeps the last ticked value before this answer's change.
                // calculateStars reads it.
                timeLeftAtAnswer = timeLeft;
                timeLeft = timeProgressBar.getProgress();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                progressAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // started once its listener is on, since start() calls onAnimationStart at once
        progressAnimator.start();

    }

    @Override
    public int calculateStars(float points) {
        // Elapsed ms is questionStartTime - timeLeftAtAnswer. The multiplier is 1 plus 0.5 for each
        // answer beyond the first. An answer after the window scores as one at its end: 0.
        if (questionStartTime - timeLeftAtAnswer > maxTimeForAnswer)
            return (int) (points * (1 + (currentQuestion.answers.size() - 1) * 0.5) * (100 - maxTimeForAnswer * 100 / maxTimeForAnswer));
        // Worked example: points 10 and three answers give a multiplier of 1 + 2 * 0.5 = 2. The
        // window is 15000 ms, and an elapsed time of 3000 ms gives 100 - 3000 * 100 / 15000 = 80,
        // so the result is 10 * 2 * 80 = 1600.
        return (int) (points * (1 + (currentQuestion.answers.size() - 1) * 0.5) * (100 - (questionStartTime - timeLeftAtAnswer) * 100 / maxTimeForAnswer));
    }
}
