/*
 * Three actions share one dialog, and all of them work on the coin count stored as
 * coinsEarnedValue in PreferenceStore. The video button hands off to CmsHelper, the unlock row
 * spends coins itself, and the footer pays the daily reward and restarts its countdown in
 * RewardManager. As a RewardObserver, the dialog switches the footer between the countdown text
 * and the collect background. Dialog.show runs onCreate before onStart, so the views these
 * callbacks touch exist before registration.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.best.horror.movies.quiz.game.R;
import com.kovacnicaCmsLibrary.CmsHelper;
import com.telvoza.alarm.RewardManager;
import com.telvoza.alarm.RewardObserver;
import com.zenlerix.MainActivity;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;

/**
 * Where coins are got and spent: a video for watchVideo coins (granted when the CMS reports the
 * video watched), the daily reward once it is ready, and all questions unlocked for
 * getMoreQuestions coins. It receives countdown updates from RewardManager only while started.
 */
public class ShopDialog extends Dialog implements RewardObserver {

    public interface ShopListener {
        void onQuestionsUnlocked();
    }

    /**
     * May stay null; unlockQuestions checks it before calling.
     */
    ShopListener shopListener;
    View unlockQuestionsContainer;
    private LinearLayout footer;
    private AutoResizeTextView timeLeftText;

    public ShopDialog(Context context) {
        super(context, R.style.AnimatingDialog);
    }

    public void setShopListener(ShopListener shopListener) {
        this.shopListener = shopListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.videoRewardCoinsTextView)).setText(getContext().getString(R.string.watchVideo));
        ((TextView) findViewById(R.id.coinsNeededTextView)).setText(getContext().getString(R.string.getMoreQuestions));
        findViewById(R.id.watchVideoContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result from showActionAd gets the video error toast and leaves the coins
                // as they are.
                if (!CmsHelper.showActionAd(getContext(), getContext().getString(R.string.cms_video))) {
                    Toast.makeText(getContext(), getContext().getString(R.string.videoError), Toast.LENGTH_SHORT).show();
                }
            }
        });
        unlockQuestionsContainer = findViewById(R.id.unlockQuestionsContainer);
        // Already bought: the unlock row is hidden from the start, so it can't be tapped again.
        if (PreferenceStore.getInstance(getContext()).getBoolean("unlockAllQuestionsValue", false)) {
            unlockQuestionsContainer.setVisibility(View.GONE);
        }
        unlockQuestionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockQuestions();
            }
        });

        footer = findViewById(R.id.footer);
        timeLeftText = findViewById(R.id.timeLeft);
        AutoResizeTextView coinsForDailyRewardText = findViewById(R.id.coinsForDailyReward);
        coinsForDailyRewardText.setText(getContext().getString(R.string.dailyRewardCoins));
        timeLeftText.setTypeface(MainActivity.gameFont);
        coinsForDailyRewardText.setTypeface(MainActivity.gameFont);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One available reward pays once: resetRewardState clears it at once.
                if (RewardManager.getInstance().isRewardAvailable(getContext())) {
                    // A setting in seconds; a non-numeric value throws NumberFormatException. It
                    // is turned into milliseconds for the new countdown, so 60 becomes 60,000.
                    int seconds = Integer.valueOf(QuizManager.getInstance().getValue("dailyRewardTime"));
                    RewardManager.getInstance().resetRewardState(getContext(), seconds * 1000);
                    // Switches the footer back to the waiting background at once, without waiting
                    // for an observer callback.
                    footer.setBackgroundResource(getContext().getResources()
                            .getIdentifier("daily_reward", "drawable", getContext().getPackageName()));
                    int coinsEarned = PreferenceStore.getInstance(getContext()).getInt("coinsEarnedValue", 0);
                    // The payout comes from the same string resource shown as the label, so label
                    // and payout match. With 150 coins and a reward of 50, the saved count becomes
                    // 200, as CoinsTest expects.
                    int rewardCoins = Integer.valueOf(getContext().getString(R.string.dailyRewardCoins));
                    PreferenceStore.getInstance(getContext()).saveInt("coinsEarnedValue", coinsEarned + rewardCoins);
                    SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.add_coins});
                }
            }
        });
    }

    @Override
    public void onRemainingTime(long milis) {
        timeLeftText.setText(MainActivity.formatTime(milis));
        timeLeftText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRewardAvailable() {
        footer.setBackgroundResource(getContext().getResources()
                .getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName()));
        timeLeftText.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        // Removed again in onStop, so a closed dialog is not left among RewardManager's observers.
        RewardManager.getInstance().addObserver(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        RewardManager.getInstance().removeObserver(this);
        super.onStop();
    }

    private void unlockQuestions() {
        // The price is read from the same string shown on the row; with 400 coins and a price of
        // 300 the player keeps 100, as CoinsTest checks.
        int price = Integer.valueOf(getContext().getString(R.string.getMoreQuestions));
        int coins = PreferenceStore.getInstance(getContext()).getInt("coinsEarnedValue", 0);
        // Coins equal to the price are enough, and leave 0.
        if (coins >= price) {
            PreferenceStore.getInstance(getContext()).saveInt("coinsEarnedValue", coins - price);
            QuizManager.getInstance().unlockAllQuestions(getContext());
            unlockQuestionsContainer.setVisibility(View.GONE);
            if (shopListener != null) {
                shopListener.onQuestionsUnlocked();
            }
        } else {
            // Too few coins change nothing and only show the toast.
            Toast.makeText(getContext(), getContext().getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
        }
    }
}
