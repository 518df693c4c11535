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

/**
 * Timed mode: one countdown covers the whole round. A correct answer adds time to it and a wrong
 * answer takes time away. Timer values are in milliseconds.
 */
public class PlayTimeModeActivity extends PlayActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        answerPanel.setVisibility(View.GONE);

        setupTimedRound();
    }

    @Override
    public void setupTimedRound() {
        super.setupTimedRound();

        prepareRound();
        // maxGameTime is in seconds. For example, "60" becomes 60000 ms for the countdown,
        // maxGameTimeMs and the bar's maximum.
        createCountdown(Long.valueOf(getString(R.string.maxGameTime)) * 1000);
        maxGameTimeMs = Long.valueOf(getString(R.string.maxGameTime)) * 1000;
        timerBar.setMax((int) (Long.valueOf(getString(R.string.maxGameTime)) * 1000));
        // The speed-scoring window is 5 s per answer. For example, 4 answers give 20000 ms.
        timePerQuestion = (int) currentQuestion.answers.size() * 5 * 1000;
        // The bar starts full. Its progress is the time left in ms.
        timerBar.setProgress((int) maxGameTimeMs);
        currentProgress = (int) maxGameTimeMs;
        startCountdown();
        refreshDisplay();
    }


    @Override
    public void createQuestionItems() {
        // Type 4 questions are never shown in this mode. Each one is replaced by the next
        // question.
        while (currentQuestion.type == 4) {
            currentQuestion = nextQuestion();
        }
        questionViews = new ArrayList<>();
        if (currentQuestion.getCover().equals("")) {
            questionViews.add(inflater.inflate(R.layout.only_text_question_item, null));
            questionViews.get(questionViews.size() - 1).setTag("only_type");
        } else {
            questionViews.add(inflater.inflate(R.layout.no_cover_question_item, null));
            questionViews.get(questionViews.size() - 1).setTag("only_type");
        }
    }

    @Override
    public void createCountdown(long maxMs) {
        // When the timer is disabled, countdownTimer is not replaced.
        if (isTimerEnabled) {
            countdownStart = maxMs;
            // The 10 ms tick keeps the bar moving smoothly.
            countdownTimer = new CountDownTimer(maxMs, 10) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timerBar.setProgress((int) millisUntilFinished);
                    currentProgress = millisUntilFinished;
                }

                @Override
                public void onFinish() { // end round
                    currentProgress = 0;
                    timerBar.setProgress(0);
                    // isTimerEnabled is checked again because it may change while the timer runs.
                    // The time-up sound plays either way.
                    if (isTimerEnabled) {
                        scoreTracker.commit();
                        endRound();
                    }
                    SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.time_up});
                }
            };
        }
    }

    @Override
    public void startCountdown() {
        if (countdownTimer != null && isTimerEnabled && !isRoundOver && !isPaused) {
            countdownTimer.start();
            super.startCountdown();
        }
    }

    @Override
    public void pauseCountdown() {
        // While the progress animation runs, the countdown keeps going and super is not told.
        if (countdownTimer != null && !isAnimating) {
            countdownTimer.cancel();
            super.pauseCountdown();
        }
    }


    @Override
    public void prepareRound() {
        super.prepareRound();
    }

    @Override
    public void onAdvance(boolean generateNextTransition, boolean playSound) {
        pauseCountdown();
        if (generateNextTransition) {
            showAnswerFeedback();
        }
        loadNextQuestion();
    }

    @Override
    public void onRoundResumed() {
        super.onRoundResumed();
        // A CountDownTimer cannot be resumed. A new one is built from the bar's remaining ms, so
        // time added or removed by onResult carries over.
        createCountdown(timerBar.getProgress());
        startCountdown();
        isWaitingForAnswer = false;
    }

    @Override
    public void onResult(final boolean isAnswerCorrect) {
        super.onResult(isAnswerCorrect);
        ObjectAnimator progressAnimator = null;
        if (isAnswerCorrect) {
            Log.i("TagTime", "isAnswerCorrect==true");
            // The reward is capped at the full game time. For example, with a 60 s maximum and a 3
            // s reward, 50000 becomes 53000 and 59000 becomes 60000.
            progressAnimator = ObjectAnimator.ofInt(timerBar, "progress",
                    timerBar.getProgress(),
                    (int) Math.min(
                            1000 * Double.valueOf(getString(R.string.maxGameTime)),
                            timerBar.getProgress() + (Float.valueOf(getString(R.string.correctAnswerReward)) * 1000)));
        } else {
            Log.i("TagTime", "isAnswerCorrect==false");
            // The penalty floor is 10 ms, so the animation never empties the bar. Only the
            // countdown's onFinish ends the round. For example, 4000 minus 5000 becomes 10.
            progressAnimator = ObjectAnimator.ofInt(timerBar, "progress",
                    timerBar.getProgress(),
                    (int) Math.max(10, timerBar.getProgress() - (Float.valueOf(getString(R.string.wrongAnswerPenalty)) * 1000)));
        }
        progressAnimator.setDuration(Long.valueOf(getString(R.string.resetProgressDuration)));
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // previousProgress keeps the last ticked value before this answer's change.
                // calculateScore reads it.
                previousProgress = currentProgress;
                currentProgress = timerBar.getProgress();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    @Override
    public int calculateScore(float points) {
        // Elapsed ms is countdownStart - previousProgress. The multiplier is 1 plus 0.5 for each
        // answer beyond the first.
        if (countdownStart - previousProgress > timePerQuestion)
            return (int) (points * (1 + (currentQuestion.getAnswerCount() - 1) * 0.5) * (100 - 100 / timePerQuestion));
        // Example: points 1, 4 answers, 5000 of 20000 ms elapsed gives 1 * 2.5 * (100 - 25) = 187.
        return (int) (points * (1 + (currentQuestion.getAnswerCount() - 1) * 0.5) * (100 - (countdownStart - previousProgress) * 100 / timePerQuestion));
    }
}
