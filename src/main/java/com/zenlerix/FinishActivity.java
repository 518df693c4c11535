/*
 * Shows the end-of-game results screen. It reads the stars and coins earned in the last game from
 * PreferenceStore, updates the stored high score for the current mode, submits that record to the
 * leaderboard store and shows the position the store reports back. When the window first gains
 * focus, the score, coins, leaderboard and button panels scale in one after another, and the end
 * of the last one tries the game-over ad placement. The home and new-game buttons also try an ad
 * first. The clickLocked and popupShowing flags stop a second tap or a second dialog from starting
 * while one is pending.
 */
package com.zenlerix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.best.horror.movies.quiz.game.R;
import com.leaderboard.model.NativeAdItem;
import com.leaderboard.LeaderboardStore.CmsListener;
import com.kovacnicaCmsLibrary.CmsHelper;
import com.kovacnicaCmsLibrary.ads.CmsNativeAd;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizConfig;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;
import com.zenlerix.customComponents.LeaderboardDialog;
import com.zenlerix.customComponents.LoadingDialog;
import com.zenlerix.customComponents.NativeAdsPager;
import com.zenlerix.customComponents.RateAppDialog;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Registered as the store's listener in initViews, so the leaderboard callbacks below arrive here.
 * It also receives usernames chosen in LeaderboardDialog.
 */
public class FinishActivity extends AdActivity implements CmsListener, LeaderboardDialog.UsernameListener {

    public TextView playerPositionText;
    String disciplineId;
    LoadingDialog loadingDialog;
    public ArrayList<CmsNativeAd> nativeAds2;
    private ImageView rayImage;
    private RelativeLayout scoreContainer;
    private RelativeLayout adView;
    private TextView starsText;
    private ImageView highScoreImage;
    private TextView coinsText;
    private RelativeLayout leaderboardContainer;
    private LinearLayout container;
    private ImageView homeButton;
    private ImageView newGameButton;
    private LinearLayout myScoreContainer;
    private TextView usernameText;
    private ImageView scoreFinishImage;
    private ImageView coinsFinishImage;
    private AVLoadingIndicatorView progressIndicator;
    /**
     * Limits the entrance animation to the first focus gain, so later focus changes do not replay
     * it.
     */
    boolean firstFocus = true;
    /**
     * Set by the home and new-game buttons so that only one of them acts. It is cleared again by
     * handleCmsResult for their placements and by onResume.
     */
    boolean clickLocked = false;
    /**
     * True while the register or leaderboard dialog is open. Both show methods do nothing while it
     * is set.
     */
    public boolean popupShowing = false;
    private NativeAdsPager nativeAdsPager;

    private void initViews() {

        adView = findViewById(R.id.adView);
        leaderboardContainer = findViewById(R.id.leaderboardFinishContainer);
        container = findViewById(R.id.container);
        rayImage = findViewById(R.id.zrak);
        scoreContainer = findViewById(R.id.scoreContainer);
        starsText = findViewById(R.id.starsTextView);
        highScoreImage = findViewById(R.id.highScore);
        coinsText = findViewById(R.id.coinsTextView);
        myScoreContainer = findViewById(R.id.myScoreContainer);
        nativeAdsPager = findViewById(R.id.nativeAdsPager);
        myScoreContainer.setSoundEffectsEnabled(false);

        // Guests, whose stored username is still the default "Guest", get the register dialog.
        // Registered users get the leaderboard only when the network is available, and otherwise
        // see an error toast.
        myScoreContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PreferenceStore.getInstance(getApplicationContext()).getString("usernameValue", "Guest").equals("Guest")) {
                    showRegisterDialog();
                } else {
                    if (MainActivity.isNetworkAvailable(getApplicationContext())) {
                        showLeaderboardDialog();
                    } else {
                        Toast.makeText(FinishActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        usernameText = findViewById(R.id.playerUsername);
        playerPositionText = findViewById(R.id.playerPositionInScore);
        progressIndicator = findViewById(R.id.progressBar);
        homeButton = findViewById(R.id.homeBtn);
        homeButton.setSoundEffectsEnabled(false);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showAd returns false, the activity finishes at once. Otherwise the music is
                // stopped and finish is left to handleCmsResult for the home placement, which also
                // releases clickLocked.
                if (!clickLocked) {
                    clickLocked = true;
                    UIApplication.musicActive = false;
                    boolean cmsPrepared = CmsHelper.showAd(FinishActivity.this, getString(R.string.cms_home_button));
                    if (!cmsPrepared) finish();
                    else stopMusic();
                }
            }
        });
        newGameButton = findViewById(R.id.newGameBtn);
        newGameButton.setSoundEffectsEnabled(false);

        newGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the home button: if showAd returns false the mode restarts now,
                // otherwise handleCmsResult restarts it for the new-game placement.
                if (!clickLocked) {
                    clickLocked = true;
                    boolean cmsPrepared = CmsHelper.showAd(FinishActivity.this, getString(R.string.cms_new_game_button));
                    if (!cmsPrepared) startGameMode();
                    else stopMusic();
                }
            }
        });

        coinsText.setTypeface(MainActivity.gameFont);
        starsText.setTypeface(MainActivity.gameFont);

        usernameText.setTypeface(MainActivity.gameFont);
        playerPositionText.setTypeface(MainActivity.gameFont);

        // Colors are stored as hex strings without the '#', so a stored FFFFFF becomes #FFFFFF. A
        // malformed value makes parseColor throw here, because these reads are not wrapped in a
        // try block.
        coinsText.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("finishCoins")));
        starsText.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("finishStarsColor")));


        usernameText.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("finishLeaderboardNameColor")));
        playerPositionText.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("finishLeaderboardPositionColor")));

        // Both counters default to 0 when nothing was stored under these keys.
        starsText.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("starsEarnedInCurrentGameTimeModeValue", 0)));

        coinsText.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedInCurrentGameValue", 0)));
        QuizConfig.getInstance(this).getStore().setListener(this);

        // currentIndex 1 is the mode that startGameMode reopens as PlayTimeModeActivity; every
        // other value takes the endless branch. Each branch compares this game's stars with that
        // mode's stored record.
        if (QuizManager.getInstance().currentIndex == 1) {

            // Only a strictly greater score counts as a record; matching it hides the high-score
            // badge. For example, 120 stars against a stored 100 adds one to numOfHighScoresValue,
            // plays the sound and saves 120 as the record.
            if (PreferenceStore.getInstance(getApplicationContext()).getInt("starsEarnedInCurrentGameTimeModeValue", 0) > PreferenceStore.getInstance(getApplicationContext()).getInt("highScoreTimeValue", 0)) {

                int numOfHighScores = PreferenceStore.getInstance(getApplicationContext()).getInt("numOfHighScoresValue", 0);
                PreferenceStore.getInstance(getApplicationContext()).saveInt("numOfHighScoresValue", numOfHighScores + 1);
                SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.high_score});
                PreferenceStore.getInstance(getApplicationContext()).saveInt("highScoreTimeValue", PreferenceStore.getInstance(getApplicationContext()).getInt("starsEarnedInCurrentGameTimeModeValue", 0));
            } else {
                highScoreImage.setVisibility(View.GONE);
            }

            disciplineId = getString(R.string.disciplineIDTimeMode);
            // Submits the mode's record, which may have just been updated, rather than this game's
            // score.
            loadLeaderboardPosition(PreferenceStore.getInstance(getApplicationContext()).getInt("highScoreTimeValue", 0));

        } else {

            if (PreferenceStore.getInstance(getApplicationContext()).getInt("starsEarnedInCurrentGameTimeModeValue", 0) > PreferenceStore.getInstance(getApplicationContext()).getInt("highScoreEndlessValue", 0)) {

                int numOfHighScores = PreferenceStore.getInstance(getApplicationContext()).getInt("numOfHighScoresValue", 0);
                PreferenceStore.getInstance(getApplicationContext()).saveInt("numOfHighScoresValue", numOfHighScores + 1);
                SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.high_score});
                PreferenceStore.getInstance(getApplicationContext()).saveInt("highScoreEndlessValue", PreferenceStore.getInstance(getApplicationContext()).getInt("starsEarnedInCurrentGameTimeModeValue", 0));
            } else {
                highScoreImage.setVisibility(View.GONE);
            }

            disciplineId = getString(R.string.disciplineIDEndlessMode);

            loadLeaderboardPosition(PreferenceStore.getInstance(getApplicationContext()).getInt("highScoreEndlessValue", 0));

        }

        // These two views are looked up last, but still before onCreate calls loadImageResources,
        // which sets their images.
        scoreFinishImage = findViewById(R.id.scoreFinish);
        coinsFinishImage = findViewById(R.id.coinsFinish);

    }

    /**
     * The value passed in is the mode's stored record. For a registered user it is submitted, and
     * the progress indicator stays visible until showLeaderboardPosition runs from
     * onUsernameLoaded or onUsernameLoadError. A guest gets '??' and the indicator is hidden at
     * once.
     */
    private void loadLeaderboardPosition(int position) {

        usernameText.setText(PreferenceStore.getInstance(getApplicationContext()).getString("usernameValue", "Guest"));

        if (!PreferenceStore.getInstance(getApplicationContext()).getString("usernameValue", "Guest").equals("Guest")) {
            QuizConfig.getInstance(getApplicationContext()).getStore().submitScore(disciplineId, String.valueOf(position), true, QuizConfig.quizName);
        } else {
            playerPositionText.setText("??");
            progressIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        // initViews must run before loadImageResources and startRayRotation, because both use the
        // views it looks up.
        initViews();
        loadImageResources();
        startRayRotation();
        clickLocked = false;
        // nativeColor is optional. When it is absent or not a valid hex color, white is passed for
        // both of the pager's accent colors.
        int color = Color.WHITE;
        if (QuizManager.getInstance().getValue("nativeColor") != null) {
            try {
                color = Color.parseColor("#" + QuizManager.getInstance().getValue("nativeColor"));
            } catch (Exception e) {
                // invalid color value, keep the default
            }
        }

        nativeAdsPager.configure(this, 0, NativeAdsPager.LayoutType.LOGO, 0, false, color, color, Color.WHITE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Started on focus rather than in onCreate, so the panels scale in once the window is
        // shown. The flag keeps this to a single run.
        if (firstFocus) {
            firstFocus = false;
            playEntranceAnimations();
        }

    }

    /**
     * The dialog appears only when exactly three records have been counted and the rater has not
     * been disabled. It is therefore offered on the third record only; counts of 2 or 4 skip it.
     */
    private void showRatingDialog() {
        int numOfHighScores = PreferenceStore.getInstance(getApplicationContext()).getInt("numOfHighScoresValue", 0);
        PreferenceStore.getInstance(getApplicationContext()).saveInt("numOfHighScoresValue", numOfHighScores);
        if (numOfHighScores == 3 &&
                !PreferenceStore.getInstance(getApplicationContext()).getBoolean("APP_RATER_DISABLED", false)) {
            RateAppDialog dialog = new RateAppDialog(this, PreferenceStore.getInstance(getApplicationContext()).getPreferences(), 0,1, 4,getString(R.string.feedbackMail));
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });

        }
    }

    @Override
    public void handleCmsResult(String placement) {

        if (placement.equals(getString(R.string.cms_new_game_button))) {
            startGameMode();
            clickLocked = false;
        }

        if (placement.equals(getString(R.string.cms_home_button))) {
            finish();
            clickLocked = false;
        }

        if (placement.equals(getString(R.string.cms_game_over))) {
            showRatingDialog();
        }

        if (nativeAdsPager != null) nativeAdsPager.onAdClosed();

        super.handleCmsResult(placement);
    }

    /**
     * Reopens the same mode: 1 starts PlayTimeModeActivity and 2 starts PlayEndlessModeActivity.
     * Any other value starts nothing, but this activity still finishes.
     */
    private void startGameMode() {
        switch (QuizManager.getInstance().currentIndex) {
            case 1:
                QuizManager.getInstance().currentIndex = 1;
                Intent intent = new Intent(this, PlayTimeModeActivity.class);
                startActivity(intent);
                SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.click});
                UIApplication.musicActive = false;
                break;
            case 2:
                QuizManager.getInstance().currentIndex = 2;
                Intent intent1 = new Intent(this, PlayEndlessModeActivity.class);
                startActivity(intent1);
                SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.click});
                UIApplication.musicActive = false;
                break;
        }

        finish();

    }


    /**
     * Images are found by drawable name at run time. getIdentifier returns 0 for a missing name,
     * which leaves that view without an image or background.
     */
    private void loadImageResources() {

        rayImage.setImageResource(getResources().getIdentifier("zrak", "drawable", getPackageName()));
        scoreFinishImage.setImageResource(getResources().getIdentifier("score_finish", "drawable", getPackageName()));
        highScoreImage.setImageResource(getResources().getIdentifier("high_score", "drawable", getPackageName()));
        coinsFinishImage.setImageResource(getResources().getIdentifier("coins_finish", "drawable", getPackageName()));
        homeButton.setImageResource(getResources().getIdentifier("home_btn", "drawable", getPackageName()));
        newGameButton.setImageResource(getResources().getIdentifier("new_game_btn", "drawable", getPackageName()));
        leaderboardContainer.setBackgroundResource(getResources().getIdentifier("leaderboard_finish_bg", "drawable", getPackageName()));
        myScoreContainer.setBackgroundResource(getResources().getIdentifier("leaderboard_finish", "drawable", getPackageName()));

    }

    /**
     * All eight animators share the set's 250 ms duration, but their start delays of 100, 350, 600
     * and 850 ms make the four panels pop in one after another. Each X animator carries the blup
     * sound.
     */
    private void playEntranceAnimations() {

        ObjectAnimator scoreAnimX = ObjectAnimator.ofFloat(scoreContainer, "scaleX", 0f, 1f);
        ObjectAnimator scoreAnimY = ObjectAnimator.ofFloat(scoreContainer, "scaleY", 0f, 1f);

        scoreAnimX.setStartDelay(100);
        scoreAnimY.setStartDelay(100);

        addBlupSound(scoreAnimX);

        ObjectAnimator coinsAnimX = ObjectAnimator.ofFloat(findViewById(R.id.coinsContainer), "scaleX", 0f, 1f);
        ObjectAnimator coinsAnimY = ObjectAnimator.ofFloat(findViewById(R.id.coinsContainer), "scaleY", 0f, 1f);

        coinsAnimX.setStartDelay(350);
        coinsAnimY.setStartDelay(350);

        addBlupSound(coinsAnimX);

        ObjectAnimator leaderboardAnimX = ObjectAnimator.ofFloat(myScoreContainer, "scaleX", 0f, 1f);
        ObjectAnimator leaderboardAnimY = ObjectAnimator.ofFloat(myScoreContainer, "scaleY", 0f, 1f);

        leaderboardAnimX.setStartDelay(600);
        leaderboardAnimY.setStartDelay(600);

        addBlupSound(leaderboardAnimX);

        ObjectAnimator buttonsAnimX = ObjectAnimator.ofFloat(findViewById(R.id.buttonsContainer), "scaleX", 0f, 1f);
        ObjectAnimator buttonsAnimY = ObjectAnimator.ofFloat(findViewById(R.id.buttonsContainer), "scaleY", 0f, 1f);

        buttonsAnimX.setStartDelay(850);
        buttonsAnimY.setStartDelay(850);

        // The buttons panel starts last, so its end comes at about 1100 ms, after every panel has
        // appeared. Only then is the game-over ad tried: if it shows, the music stops and
        // handleCmsResult later runs the rating check; otherwise the rating check runs now.
        buttonsAnimX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.blup});
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                boolean cmsShowed = CmsHelper.showAd(FinishActivity.this, getString(R.string.cms_game_over));
                if (cmsShowed) stopMusic();
                else showRatingDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scoreAnimX, coinsAnimX, leaderboardAnimX, buttonsAnimX, scoreAnimY, coinsAnimY, leaderboardAnimY, buttonsAnimY);

        // Each panel briefly grows past full size before settling at scale 1.
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(250);
        set.start();

    }


    @Override
    public void onResume() {
        if (nativeAdsPager != null) nativeAdsPager.onResume();
        super.onResume();
        // Unlocks the buttons on every resume, so a lock set before leaving does not outlast a
        // return to this screen.
        clickLocked = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (nativeAdsPager != null) nativeAdsPager.onStop();
    }

    @Override
    protected void onDestroy() {
        // The ray rotation repeats almost without end, so it is stopped explicitly before
        // teardown.
        rotateAnim.cancel();
        super.onDestroy();
    }

    /**
     * Only the start callback acts: it plays the blup sound when the given animator starts.
     */
    private void addBlupSound(ObjectAnimator animator) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.blup});
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private ObjectAnimator rotateAnim;

    /**
     * One full turn every 5 s. The linear interpolator avoids easing at each restart, and
     * Integer.MAX_VALUE repeats keep the rotation running until onDestroy cancels it.
     */
    private void startRayRotation() {

        rotateAnim = ObjectAnimator.ofFloat(rayImage, "rotation", 0f, 360f);

        rotateAnim.setDuration(5000);

        rotateAnim.setRepeatMode(ValueAnimator.RESTART);
        rotateAnim.setRepeatCount(Integer.MAX_VALUE);

        rotateAnim.setInterpolator(new LinearInterpolator());

        rotateAnim.start();

    }


    @Override
    public void onUserRegistered(boolean result) {
        if (result && MainActivity.isNetworkAvailable(getApplicationContext())) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                popupShowing = false;
            }
            if (QuizManager.getInstance().currentIndex == 1)
                QuizConfig.getInstance(getApplicationContext()).getStore().submitScore(disciplineId, String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("highScoreTimeValue", 0)), true, QuizConfig.quizName);

            else
                QuizConfig.getInstance(getApplicationContext()).getStore().submitScore(disciplineId, String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("highScoreEndlessValue", 0)), true, QuizConfig.quizName);
            // Once the username is saved, later taps on the score panel no longer take the Guest
            // path.
            PreferenceStore.getInstance(getApplicationContext()).saveString("usernameValue", QuizConfig.getInstance(getApplicationContext()).getStore().getUsername());
            usernameText.setText(QuizConfig.getInstance(getApplicationContext()).getStore().getUsername());
            showLeaderboardDialog();

        } else {
            Toast.makeText(this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLeaderboardLoaded(boolean result, ArrayList<NativeAdItem> nativeAds) {

    }

    @Override
    public void onUsernameLoaded(boolean result, String score) {
        showLeaderboardPosition(result, score);
    }

    /**
     * The position is shown only for a successful, non-null value other than "-1"; anything else
     * shows '??'. The progress indicator is hidden in both cases.
     */
    private void showLeaderboardPosition(boolean result, String score) {

        if (result && score != null && !score.equals("-1")) {
            playerPositionText.setText(score);
        } else {
            playerPositionText.setText("??");
        }

        progressIndicator.setVisibility(View.GONE);

    }

    @Override
    public void onScoreSubmitted(boolean result) {
        if (result) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // The dismiss listener runs later, so it would still block showLeaderboardDialog.
                popupShowing = false;
            }
            usernameText.setText(QuizConfig.getInstance(getApplicationContext()).getStore().getUsername());
            showLeaderboardDialog();
        }
    }

    /**
     * The dismiss listener plays the exit sound and frees popupShowing. This also happens when
     * onUserRegistered or onScoreSubmitted dismiss the dialog.
     */
    public void showRegisterDialog() {
        if (!popupShowing) {
            SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.popup_enter});
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            popupShowing = true;
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.popup_exit});
                    popupShowing = false;

                }
            });
        }

    }


    /**
     * Uses the same popupShowing guard as showRegisterDialog. This activity is set as the dialog's
     * UsernameListener, so onUsernameRegistered updates the name on screen.
     */
    public void showLeaderboardDialog() {
        if (!popupShowing) {
            popupShowing = true;
            LeaderboardDialog dialog = new LeaderboardDialog(this);
            dialog.setUsernameListener(FinishActivity.this);
            dialog.show();
            SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.popup_enter});
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    popupShowing = false;
                    SoundManager.getInstance(getApplicationContext()).playSounds(new int[]{R.raw.popup_exit});
                }
            });

        }
    }

    @Override
    public void onCmsAdClosed(String cmsAdKey) {
        stopMusic();
        if (nativeAdsPager != null) nativeAdsPager.onAdOpened();
        super.onCmsAdClosed(cmsAdKey);
    }

    @Override
    public void loadNativeAds(String cmsAdKey) {
        nativeAds2 = CmsHelper.getNativeAds(this, getString(R.string.cms_native));

        if (nativeAds2 != null && nativeAds2.size() > 0 && nativeAdsPager != null)
            nativeAdsPager.setAds(this, nativeAds2);
    }

    @Override
    public void onUsernameRegistered(String username) {
        try {
            usernameText.setText(QuizConfig.getInstance(getApplicationContext()).getStore().getUsername());
        } catch (Exception e) {
            usernameText.setText(username);
        }
    }

    @Override
    public void onUsernameLoadError(String errorCode) {
        // A failed load has no position, so '??' is shown whatever the error code.
        showLeaderboardPosition(false, errorCode);
    }
}
