/*
 * Shows a dialog for a player with no coins, offering a rewarded video and a daily reward. Opening
 * the dialog marks the PlayActivity as out of coins and raises its counter; the first successful
 * ad launch clears the flag and lowers the counter again. RewardManager drives the daily-reward
 * footer: its state is read once in onCreate, and the dialog then listens as an observer from
 * onStart to onStop. Collecting the reward adds the reward coins to the stored total and restarts
 * the reward timer.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.best.horror.movies.quiz.game.R;
import com.telvoza.alarm.RewardObserver;
import com.telvoza.alarm.RewardManager;
import com.kovacnicaCmsLibrary.CmsHelper;
import com.zenlerix.MainActivity;
import com.zenlerix.PlayActivity;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;

public class OutOfCoinsDialog extends Dialog implements RewardObserver {

	private LinearLayout rootLayout;
	private RelativeLayout headLayout;
	private ImageView backButton;
	private RelativeLayout watchVideoContainer;
	private TextView videoRewardCoinsText;
	private LinearLayout footer;
	private LinearLayout timeContainer;
	private AutoResizeTextView timeLeftText;
	private AutoResizeTextView coinsForDailyRewardText;
	
	PlayActivity playActivity;

	/**
	 * Keeps the counter from being lowered more than once per dialog, even if the ad is shown
	 * several times.
	 */
	boolean videoRewardGiven = false;

	private void initViews() {
		footer = findViewById(R.id.footer);
		timeContainer = findViewById(R.id.timeContainer);
		timeLeftText = findViewById(R.id.timeLeft);
		coinsForDailyRewardText = findViewById(R.id.coinsForDailyReward);
		rootLayout = findViewById(0);
		headLayout = findViewById(R.id.head);
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		watchVideoContainer = findViewById(R.id.watchVideoContainer);
		watchVideoContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag and counter change as soon as showActionAd reports that the ad was
				// shown, not when the video ends.
				if (CmsHelper.showActionAd(getContext(),
						getContext().getString(R.string.cms_video))) {
					if (!videoRewardGiven) {
						
							playActivity.outOfCoinsActive = false;
					
								playActivity.outOfCoinsCounter -= 1;
						
					}
					videoRewardGiven = true;
				} else {
					Toast.makeText(getContext(), getContext().getString(R.string.videoError), Toast.LENGTH_SHORT).show();
				}
			}
		});

			// Runs on each creation and pairs with the decrement above. Example: counter 0 becomes
			// 1 on opening and goes back to 0 after an ad is shown. If the dialog closes without
			// an ad, it stays at 1.
			playActivity.outOfCoinsActive = true;
			playActivity.outOfCoinsCounter += 1;
			
			 videoRewardCoinsText = findViewById(R.id.videoRewardCoinsTextView); 
			 videoRewardCoinsText.setTypeface(MainActivity.gameFont);
			 // The config value holds hex digits without the '#'. A malformed value makes
			 // parseColor throw.
			 videoRewardCoinsText.setTextColor(Color.parseColor("#"+QuizManager.getInstance().getValue("coinsQuizzColor")));
			 videoRewardCoinsText.setText(getContext().getString(R.string.watchVideo));
		
		
		
	}

	public OutOfCoinsDialog(Context context,
			PlayActivity playActivity) {
		super(context, R.style.AnimatingDialog);
		this.playActivity = playActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_out_of_coins);

		initViews();

		// The same string resource is parsed as an int when the reward is collected, so it must
		// hold a plain integer.
		coinsForDailyRewardText.setText(getContext().getString(R.string.dailyRewardCoins));

		timeLeftText.setTypeface(MainActivity.gameFont);
		coinsForDailyRewardText.setTypeface(MainActivity.gameFont);

		// Sets the initial footer state. Later changes arrive through onRewardAvailable and
		// onRemainingTime.
		if (RewardManager.getInstance().isRewardAvailable(getContext())) {
			footer.setBackgroundResource(getContext().getResources()
					.getIdentifier("daily_reward_collect", "drawable",
							getContext().getPackageName()));
			timeLeftText.setVisibility(View.GONE);
		}

		footer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (RewardManager.getInstance().isRewardAvailable(getContext())) {
					
					// The config gives seconds. For example, "3600" becomes 3,600,000 ms. A
					// non-numeric value throws NumberFormatException, and values above 2,147,483
					// overflow the int product.
					int seconds=Integer.valueOf(QuizManager.getInstance().getValue("dailyRewardTime"));
					
					int milis=seconds*1000;
					
					 RewardManager.getInstance().resetRewardState(getContext(), milis);
					
					footer.setBackgroundResource(getContext()
							.getResources().getIdentifier("daily_reward",
									"drawable", getContext().getPackageName()));

					// Example: a stored total of 50 plus a reward of 20 saves 70. A missing key
					// counts as 0.
					int coinsEarned = PreferenceStore.getInstance(
							getContext()).getInt("coinsEarnedValue", 0);
					int rewardCoins=Integer.valueOf(getContext().getString(R.string.dailyRewardCoins));
					PreferenceStore.getInstance(getContext()).saveInt(
							"coinsEarnedValue", coinsEarned + rewardCoins);
					SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.add_coins});
				}
			}
		});

	}

	@Override
	public void onRemainingTime(long milis) {
		// Shows the label again, undoing the GONE that is set while the reward is collectable.
		timeLeftText.setText(MainActivity.formatTime(milis));
		timeLeftText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRewardAvailable() {
		footer.setBackgroundResource(getContext()
				.getResources().getIdentifier("daily_reward_collect",
						"drawable", getContext().getPackageName()));
		timeLeftText.setVisibility(View.GONE);
	}
	
	@Override
	protected void onStart() {
		// Observing only between onStart and onStop means timer updates arrive only while the
		// dialog is visible, and the manager drops its reference when the dialog stops.
		RewardManager.getInstance().addObserver(this);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		RewardManager.getInstance().removeObserver(this);
		super.onStop();
	}
	

}
