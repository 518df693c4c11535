/*
 * Runs the endless quiz mode on top of PlayActivity. The player starts with three lives, each
 * question gets its own countdown, and a wrong answer costs a life and blinks that life's
 * indicator. setupGame builds the countdown for the current question, starts it and then calls
 * startQuestion. onResult animates the time bar back to full while progressAnimating keeps
 * stopTimer from cancelling the countdown. Once no lives remain, the next advance ends the game,
 * and stars per answer grow with the question order and the share of time left.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.core.SoundManager;

import java.util.ArrayList;

public class PlayEndlessModeActivity extends PlayActivity {

    /**
     * State for blinking one life indicator: the view id name, the remaining steps, the pending
     * runnable with its handler, and whether the icon is currently shown.
     */
    String blinkTargetId;
    int blinkCount;
    Runnable blinkRunnable;
    Handler blinkHandler;
    boolean blinkVisible;
    /**
     * Set to 3 in onCreate and lowered by one in onResult for each wrong answer. onAdvance ends
     * the game when it reaches 0.
     */
    int livesLeft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        livesLeft = 3;
        setupGame();
    }


    @Override
    public void setupGame() {
        super.setupGame();
        // The countdown must exist before startTimer, which does nothing while questionTimer is
        // null.
        configureTimer();
        startTimer();
        startQuestion();
    }


    @Override
    public void createCountdown(long miliseconds) {
        if (gameActive) {
            // questionStartTime keeps the full duration for calculateStars. Each 10 ms tick writes
            // the remaining milliseconds into both the bar and timeLeft.
            questionStartTime=miliseconds;
            questionTimer = new CountDownTimer(miliseconds, 10) {
                public void onTick(long millisUntilFinished) {
                    timeProgressBar.setProgress((int) millisUntilFinished);
                    timeLeft= millisUntilFinished;

                }
                public void onFinish() {
                    // At time-up the bar is zeroed, and the time-up sound plays whether or not the
                    // game is still active.
                    timeLeft=0;
                    timeProgressBar.setProgress(0);
                    // gameActive is checked again because it may have been turned off while the
                    // countdown ran.
                    if (gameActive)
                        answerPresenter.lockAnswering();
                    SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.time_up});
                }
            };
        }
    }

    @Override
    public void startTimer() {
        if (questionTimer != null) {
            // The countdown starts only when the game is active, no popup is open and resuming is
            // not blocked. resumeBlocked also forces a stop.
            if (gameActive && !popupOpen && !resumeBlocked) {
                    questionTimer.start();
                    Log.i("TAG", "Startovan countDownTimer");
                super.startTimer();
            }
            if (resumeBlocked) stopTimer();
        }
    }

    @Override
    public void stopTimer() {
        if (questionTimer != null) {
            // While the reset animation from onResult runs, the countdown is left running and is
            // not cancelled.
            if (!progressAnimating) {
                   questionTimer.cancel();
                    Log.i("TAG", "Startovan countDownTimer");
                super.stopTimer();
            }
        }
    }

    @Override
    public void configureTimer() {
        super.configureTimer();

        // With lifelinesEnabled the fixed timeLimit is used. Otherwise each answer option allows 5
        // s, so four answers give 20000 ms for the bar maximum, maxTimeForAnswer and the
        // countdown.
        if (lifelinesEnabled) {
            maxTimeLeft = timeLimit;
            timeProgressBar.setMax((int) timeLimit);
            maxTimeForAnswer = timeLimit;
            createCountdown(timeLimit);
        } else {
            maxTimeLeft = currentQuestion.answers.size() * 5000;
            timeProgressBar.setMax(currentQuestion.answers.size() * 5000);
            maxTimeForAnswer = currentQuestion.answers.size() * 5000;
            createCountdown(currentQuestion.answers.size() * 5000);
        }
         Log.i("TAG","max je : " + (int)maxTimeForAnswer);
        // The bar starts full and timeLeft matches it, so an instant answer has used no time.
        timeProgressBar.setProgress((int) maxTimeForAnswer);
        timeLeft = (int) maxTimeForAnswer;

    }

    @Override
    public void onQuestionChanged() {

        // Questions worth 4 points use createQuestionViews. All others get one view: the no-cover
        // layout when an image name is set, the text-only layout when it is empty, each tagged
        // with its type.
        if (currentQuestion.points == 4)
            createQuestionViews();
        else {
            questionViews = new ArrayList<View>();
            if (!currentQuestion.getImageName().equals("")) {
                questionViews.add(inflater.inflate(R.layout.no_cover_question_item, null));
                questionViews.get(questionViews.size() - 1).setTag("noCoverType");
            } else {
                questionViews.add(inflater.inflate(R.layout.only_text_question_item, null));
                questionViews.get(questionViews.size() - 1).setTag("only_type");
            }
        }
    }


    @Override
    public void onAdvance(boolean isCorrectAnswerGiven, boolean isTimeOutAnswered) {
        // Checked on every advance: at 0 lives the game finishes with no reward and no transition.
        if (livesLeft == 0) { finishGame(); return; }
            stopTimer();

        if (isCorrectAnswerGiven) rewardPlayer();
        animateQuestionOut();

    }

    @Override
    public void onTimeUpdate(long timeLeftVal) {
        super.onTimeUpdate(timeLeftVal);
        // After the base class applies the new time, the countdown is restarted and the question
        // unlocked.
        startTimer();
        questionLocked = false;
    }


    @Override
    public void onResult(boolean correctAnswerSelected) {
        super.onResult(correctAnswerSelected);


        // Animates the bar from its current value back to full over resetProgressDuration
        // milliseconds, which is read from a string resource.
        ObjectAnimator animation = ObjectAnimator.ofInt(timeProgressBar, "progress", timeProgressBar.getProgress(), (int) maxTimeForAnswer);
        animation.setDuration(Long.valueOf(getString(R.string.resetProgressDuration)));
        animation.setInterpolator(new LinearInterpolator());

        // The time left is captured before timeLeft is reset, because calculateStars reads
        // timeLeftAtAnswer.
        timeLeftAtAnswer=timeLeft;
        timeLeft=maxTimeForAnswer;

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                progressAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progressAnimating = false;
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
        animation.start();

        if (!correctAnswerSelected) {
            livesLeft--;

            boolean firstWrong = true;

            // Redraws all three indicators: the first livesLeft show the correct icon and the rest
            // the wrong icon. With 1 life left, error1 is correct, error2 and error3 are wrong,
            // and error2, the first wrong one, blinks.
            for (int i = 0; i < 3; i++) {
                if (i < livesLeft)
                    ((ImageView) findViewById(getResources().getIdentifier("error" + (i + 1), "id", getPackageName()))).setImageResource(getResources().getIdentifier("question_counter_correct", "drawable", getPackageName()));
                else {
                    ((ImageView) findViewById(getResources().getIdentifier("error" + (i + 1), "id", getPackageName()))).setImageResource(getResources().getIdentifier("question_counter_wrong", "drawable", getPackageName()));
                    if (firstWrong) {
                        firstWrong = false;
                        // a blink still running for an earlier life ends here, its icon shown
                        if (blinkHandler != null) {
                            blinkHandler.removeCallbacks(blinkRunnable);
                            findViewById(getResources().getIdentifier(blinkTargetId, "id", getPackageName())).setVisibility(View.VISIBLE);
                        }
                        // blink the indicator of the life just lost a few times
                        blinkTargetId = "error" + (i + 1);
                        // Six steps 250 ms apart: five toggles, then a final step that leaves the
                        // icon visible, about 1.5 s in all.
                        blinkCount = 6;
                        blinkHandler = new Handler();
                        blinkRunnable = new Runnable() {
                            @Override
                            public void run() {
                                blinkCount--;

                                if (blinkCount > 0) {
                                    if (blinkVisible)
                                        findViewById(getResources().getIdentifier(blinkTargetId, "id", getPackageName())).setVisibility(View.INVISIBLE);
                                    else
                                        findViewById(getResources().getIdentifier(blinkTargetId, "id", getPackageName())).setVisibility(View.VISIBLE);

                                    blinkVisible = !blinkVisible;

                                    blinkHandler.postDelayed(blinkRunnable, 250 );
                                } else {
                                    findViewById(getResources().getIdentifier(blinkTargetId, "id", getPackageName())).setVisibility(View.VISIBLE);

                                }

                            }
                        };
                        blinkHandler.postDelayed(blinkRunnable, 250);
                    }


                }
            }
        }
    }


    /**
     * For example, 10 points, order 3, 20000 ms allowed and 15000 ms left at the answer gives 10 ×
     * 2 × (100 − 100 × 5000 / 20000) = 10 × 2 × 75 = 1500 stars. questionStartTime is the
     * countdown length set in createCountdown.
     */
    @Override
    public int calculateStars(float questionPoints) {

        Log.i("TAG","questionStartTime" + questionStartTime);
        Log.i("TAG","timeLeft" + timeLeft);
        Log.i("TAG","maxTimeForAnswer" + maxTimeForAnswer);
        // points scaled by difficulty and by the share of the answer time left
        return (int) (questionPoints * (1 + 0.5 * (currentQuestion.getOrder() - 1)) * (100.0F - (float) (100L * (questionStartTime - timeLeftAtAnswer)) / maxTimeForAnswer));

    }


}
