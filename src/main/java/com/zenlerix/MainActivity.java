/*
 * Runs the quiz game's main menu. onCreate builds the mode buttons that the quiz config turns on,
 * shows the coin balance and the daily-reward countdown, and keeps the music and sound toggles in
 * preferences. The first window focus adds a paid button that unlocks all questions. isDialogOpen
 * lets only one of the shop, register or leaderboard dialogs open at a time, and isNavigating
 * blocks a second mode launch until onResume clears it. A watched video sets
 * isAwaitingVideoReward, and a later video event credits the coins. A back press shows an exit ad,
 * and the activity finishes when that ad's exit event arrives.
 */
package com.zenlerix;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.best.horror.movies.quiz.game.R;
import com.telvoza.alarm.RewardObserver;
import com.telvoza.alarm.RewardManager;
import com.leaderboard.LeaderboardStore.CmsListener;
import com.leaderboard.model.NativeAdItem;
import com.kovacnicaCmsLibrary.CmsHelper;
import com.kovacnicaCmsLibrary.util.CmsUtils;
import com.zenlerix.core.LaunchCounter;
import com.zenlerix.core.LoadingOverlay;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizConfig;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;
import com.zenlerix.customComponents.AutoResizeTextView;
import com.zenlerix.customComponents.LeaderboardDialog;
import com.zenlerix.customComponents.LoadingDialog;
import com.zenlerix.customComponents.NativeAdsPager;
import com.zenlerix.customComponents.ShopDialog;
import com.zenlerix.loader.QuestionLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Takes reward-timer, store, preference and shop callbacks. onCreate and onResume register the
 * listeners, and onStop removes the reward observer, so countdown ticks only arrive while the menu
 * is started.
 */
public class MainActivity extends AdActivity implements RewardObserver, CmsListener, PreferenceStore.PrefsListener,
		ShopDialog.ShopListener {

	// Ui
	private RelativeLayout adViewContainer, container, header;
	private LinearLayout dailyRewardContainer, timeContainer, coinsEarnedContainer, centralContainer;
	private AutoResizeTextView timeLeftText, coinsForDailyRewardText, coinsEarnedText;
	public static Typeface gameFont;
	private RelativeLayout nativeContainer;
	private NativeAdsPager nativeAdsPager;
	private ImageView soundButton, musicButton;
	/**
	 * These buttons are told apart by tag in menuClickListener: 1 starts time mode, 2 starts
	 * endless mode and 3 opens the leaderboard. Tag 0 belongs to the get-more-questions view.
	 */
	ImageView timeModeButton, endlessModeButton, leaderboardButton;
	LoadingOverlay loadingView;
	ShopDialog shopDialog;

	/**
	 * Set to true only at the end of onCreate, and set back to false by the trim callback when the
	 * UI is hidden.
	 */
	boolean isInitialized = false;
	/**
	 * Set when a mode activity is launched so a second tap can't start another one, and cleared in
	 * onResume.
	 */
	boolean isNavigating = false;

	/**
	 * Parsed from a string resource, so a value that isn't numeric throws NumberFormatException
	 * while the views are being bound.
	 */
	int dailyRewardCoins;

	/**
	 * Must run after setContentView, because every lookup here resolves against the activity_main
	 * layout. Both the daily-reward area and the coin counter open the shop.
	 */
	private void bindViews() {

		adViewContainer = findViewById(R.id.adView);
		container = findViewById(R.id.container);
		header = findViewById(R.id.header);
		dailyRewardContainer = findViewById(R.id.dailyRewardContainer);
		// System click sounds are turned off on these controls because they play the app's own
		// sound effects through SoundManager.
		dailyRewardContainer.setSoundEffectsEnabled(false);
		dailyRewardContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShopDialog();
			}
		});
		timeContainer = findViewById(R.id.timeContainer);
		timeLeftText = findViewById(R.id.timeLeft);
		coinsForDailyRewardText = findViewById(R.id.coinsForDailyReward);
		coinsEarnedText = findViewById(R.id.coinsEarned);
		coinsEarnedContainer = findViewById(R.id.coinsEarnedContainer);
		coinsEarnedContainer.setSoundEffectsEnabled(false);
		coinsEarnedContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShopDialog();
			}
		});
		centralContainer = findViewById(R.id.centralContainer);

		nativeContainer = findViewById(R.id.nativeContainer);
		nativeAdsPager = findViewById(R.id.nativeAdsPager);
		// A horizontal linear layout lets the native ads page sideways.
		nativeAdsPager.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

		musicButton = findViewById(R.id.music);
		soundButton = findViewById(R.id.sound);
		soundButton.setSoundEffectsEnabled(false);
		boolean isMusicOn = PreferenceStore.getInstance(getApplicationContext())
				.getBoolean("isMusicOnValue", true);
		musicButton.setSoundEffectsEnabled(false);
		// The drawable is found by name, music_on or music_off. getIdentifier returns 0 when no
		// drawable has that name.
		musicButton.setImageResource(getResources().getIdentifier("music_" + (isMusicOn ? "on" : "off"), "drawable", getPackageName()));

		musicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
				boolean isMusicOn = PreferenceStore.getInstance(getApplicationContext())
						.getBoolean("isMusicOnValue", true);
				// The icon is set to the opposite of the stored value, because the tap is about to
				// flip that value.
				musicButton.setImageResource(getResources()
						.getIdentifier("music_" + (isMusicOn ? "off" : "on"), "drawable", getPackageName()));
				if (isMusicOn) {
					PreferenceStore.getInstance(getApplicationContext()).saveBoolean("isMusicOnValue", false);
					try {
						// Any exception from the shared player, for example a null player, is
						// caught so the new preference is still saved.
						UIApplication.musicPlayer.stop();
					} catch (Exception e) {

					}
				} else {
					PreferenceStore.getInstance(getApplicationContext()).saveBoolean("isMusicOnValue", true);
					try {
						// A MediaPlayer can't be restarted after stop() unless it is prepared
						// again. Instead it is released and a new looping player is created from
						// bg_music.
						if (!UIApplication.musicPlayer.isPlaying()) {
							UIApplication.musicPlayer.release();
							UIApplication.musicPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
							UIApplication.musicPlayer.setLooping(true);
							UIApplication.musicPlayer.setVolume(100, 100);
							UIApplication.musicPlayer.start();
						}
					} catch (Exception e) {

					}
				}
			}
		});

		boolean isSoundOn = PreferenceStore.getInstance(getApplicationContext())
				.getBoolean("isSoundOnValue", true);
		soundButton.setImageResource(getResources()
				.getIdentifier("sound_" + (isSoundOn ? "on" : "off"), "drawable", getPackageName()));
		// Brings SoundManager in line with the saved preference before any effect is played.
		SoundManager.getInstance(getApplicationContext()).setEnabled(isSoundOn);

		soundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isSoundOn = PreferenceStore.getInstance(getApplicationContext())
						.getBoolean("isSoundOnValue", true);
				soundButton.setImageResource(getResources()
						.getIdentifier("sound_" + (isSoundOn ? "off" : "on"), "drawable", getPackageName()));
				// The new state goes to SoundManager and to preferences before the click is
				// played, so the click follows the new setting.
				SoundManager.getInstance(getApplicationContext()).setEnabled(!isSoundOn);
				PreferenceStore.getInstance(getApplicationContext()).saveBoolean("isSoundOnValue",
						!isSoundOn);

				SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
			}
		});

		dailyRewardCoins = Integer.valueOf(getString(R.string.dailyRewardCoins));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registered before bindViews, so coin and unlock changes reach this activity from the
		// start.
		PreferenceStore.getInstance(getApplicationContext()).setListener(this);
		bindViews();
		loadSoundEffects();
		// Static, so other screens share this font. It has to exist before applyTextColors and the
		// first-focus setup, which both use it.
		MainActivity.gameFont = Typeface.createFromAsset(getAssets(), "MyriadPro-Bold.otf");
		// The config value is in seconds and RewardManager takes milliseconds. For example, 86400
		// becomes 86,400,000 ms, a 24-hour cycle.
		long rewardTimeSeconds = Integer.valueOf( QuizManager.getInstance().getValue("dailyRewardTime"));
		RewardManager.getInstance().configureRewards(getApplicationContext(), 0, (int) rewardTimeSeconds * 1000, R.drawable.ic_launcher, getString(R.string.notification_title),getString(R.string.notification_message), getString(R.string.notification_message), 0);

		coinsForDailyRewardText.setText(getString(R.string.dailyRewardCoins));
		refreshCoinsDisplay();

		// Add play buttons

		if (QuizManager.getInstance().getValue("endlessMode").equals("YES")) {
			// Buttons are added in the order endless, time, leaderboard. The get-more-questions
			// view comes later, at first focus, so it ends up last.
			endlessModeButton = new ImageView(this);
			endlessModeButton.setImageResource(getResources().getIdentifier("endless_mode_btn", "drawable", getPackageName()));
			// Sets 8dp of top and bottom padding, since 16 * density / 2 equals 8 * density. At
			// density 3 that is 24px.
			endlessModeButton.setPadding(0, (int) (16 * UIApplication.density / 2), 0, (int) (16 * UIApplication.density / 2));
			centralContainer.addView(endlessModeButton);
			endlessModeButton.setTag(2);
			endlessModeButton.setSoundEffectsEnabled(false);
			endlessModeButton.setOnClickListener(menuClickListener);
		}
		if (QuizManager.getInstance().getValue("timeMode").equals("YES")) {
			timeModeButton = new ImageView(this);
			timeModeButton.setImageResource(getResources().getIdentifier("time_mode_btn", "drawable", getPackageName()));
			timeModeButton.setPadding(0, (int) (16 * UIApplication.density / 2), 0, (int) (16 * UIApplication.density / 2));
			centralContainer.addView(timeModeButton);
			timeModeButton.setTag(1);
			timeModeButton.setSoundEffectsEnabled(false);
			timeModeButton.setOnClickListener(menuClickListener);
		}
		// When both modes are off and the app isn't in release mode, a debug alert is shown.
		if(!QuizManager.getInstance().getValue("endlessMode").equals("YES") && !QuizManager.getInstance().getValue("timeMode").equals("YES") && !CmsUtils.isReleaseMode(getApplicationContext())){
			new AlertDialog.Builder(this).setMessage("I ENDLESS MOD I TIME MOD SU ISKLJUCENI !!!"+"").setNeutralButton("OK",noOpClickListener).show();
		}

		leaderboardButton = new ImageView(this);
		leaderboardButton.setImageResource(getResources().getIdentifier("leaderboard_btn", "drawable", getPackageName()));
		leaderboardButton.setPadding(0, (int) (16 * UIApplication.density / 2), 0, (int) (16 * UIApplication.density / 2));
		centralContainer.addView(leaderboardButton);
		leaderboardButton.setTag(3);
		leaderboardButton.setOnClickListener(menuClickListener);

		// The same listener is set again in onResume, after another screen may have taken it over.
		QuizConfig.getInstance(MainActivity.this).getStore().setListener(this);

		// If the reward can already be collected at launch, the collect background is shown and
		// the countdown is hidden.
		if (RewardManager.getInstance().isRewardAvailable(getApplicationContext())) {
			dailyRewardContainer.setBackgroundResource(getResources()
					.getIdentifier("daily_reward_collect", "drawable", getPackageName()));
			timeLeftText.setVisibility(View.GONE);
			isDailyRewardReady = true;
		}

		applyTextColors();

		// Counts this launch and passes the shared preferences object to the counter.
		LaunchCounter.getInstance().countLaunch(getApplicationContext(),
				PreferenceStore.getInstance(getApplicationContext()).getPreferences());
		loadingView = new LoadingOverlay((RelativeLayout)findViewById(R.id.loadingContainerR));
		// On TRIM_MEMORY_UI_HIDDEN, isInitialized goes back to false. The only place it becomes
		// true is the end of onCreate. onDestroy unregisters the callbacks.
		registerComponentCallbacks(trimCallbacks = new ComponentCallbacks2() {
			@Override
			public void onTrimMemory(int level) {

				// Stop the music once the app's UI is no longer visible
				if (level == TRIM_MEMORY_UI_HIDDEN) {
					stopMusic();
					isInitialized = false;
				}
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {}

			@Override
			public void onLowMemory() {

			}
		});
		// Set last, so it only becomes true after every step above has finished.
		isInitialized = true;
	}

	/**
	 * The callbacks object is kept so that onDestroy can unregister the same instance.
	 */
	ComponentCallbacks2 trimCallbacks;

	@Override
	protected void onDestroy() {
		unregisterComponentCallbacks(trimCallbacks);
		super.onDestroy();
	}

	/**
	 * Does nothing if the overlay was never created, which is the case when this runs before
	 * onCreate reaches that line.
	 */
	@Override
	public void hideLoading() {
		if (loadingView != null) {
			loadingView.finish();
		}
	}

	/**
	 * The first focus change runs the setup below once, whatever hasFocus is. At that point the
	 * window exists and earlier buttons are already in centralContainer.
	 */
	boolean isFirstFocus = true;
	/**
	 * Guards the purchase handler against re-entry. It is cleared while a purchase runs and set
	 * again afterwards.
	 */
	boolean isBuyingMoreQuestions;
	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(isFirstFocus){
			isFirstFocus = false;
			// The button is only offered when the questions are still locked and the config value
			// buyMoreQuestions is YES.
			if (!PreferenceStore.getInstance(getApplicationContext()).getBoolean("unlockAllQuestionsValue", false) && QuizManager.getInstance().getValue("buyMoreQuestions").equals("YES")){
				isBuyingMoreQuestions = true;
				getMoreQuestionsView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tab_add_more_questions, null);
				getMoreQuestionsView.setBackgroundResource(getResources().getIdentifier("get_more_questions_btn", "drawable", getPackageName()));
				// Width is 275dp, cut to 90% on screens whose diagonal is over 6 and at most 9.
				// For example, at density 2 on a 7-inch screen that is 0.9 * 2 * 275 = 495px, and
				// the height is 64 * 2 = 128px.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(int) ((UIApplication.screenDiagonal > 6 && UIApplication.screenDiagonal <= 9 ? 0.9f : 1) * UIApplication.density * 275),
						(int) (64 * UIApplication.density)
				);
				layoutParams.gravity = Gravity.CENTER;
				getMoreQuestionsView.setLayoutParams(layoutParams);
				// The vertical padding is 11dp on those mid-size screens and 8dp on all others.
				getMoreQuestionsView.setPadding(0, (int) ((UIApplication.screenDiagonal > 6 && UIApplication.screenDiagonal <= 9 ? 11 : 8) * UIApplication.density), 0, (int) (((UIApplication.screenDiagonal > 6 && UIApplication.screenDiagonal <= 9 ? 11 : 8)) * UIApplication.density));
				// The view gets tag 0 but has its own click listener, so menuClickListener case 0
				// is not what handles its taps.
				getMoreQuestionsView.setTag(0);
				getMoreQuestionsView.setSoundEffectsEnabled(false);

				TextView textView = getMoreQuestionsView.findViewById(R.id.coinsNeededTextView);
				textView.setTypeface(MainActivity.gameFont);
				((TextView)getMoreQuestionsView.findViewById(R.id.coinsNeededTextView)).setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("shopRewardForVideoColor")));

				centralContainer.addView(getMoreQuestionsView);

				getMoreQuestionsView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The unlock flag is checked again here, because questions may have been
						// unlocked somewhere else since the view was added.
						if(isBuyingMoreQuestions && !PreferenceStore.getInstance(getApplicationContext()).getBoolean("unlockAllQuestionsValue", false)){
							isBuyingMoreQuestions = false;
							int coinsEarned = PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue", 0);
							// The price is the getMoreQuestions string resource. For example, with
							// a price of 100 and a balance of 150, the balance is saved as 50 and
							// everything is unlocked. With a balance of 99, the toast is shown
							// instead.
							if (coinsEarned >= Integer.valueOf(getApplicationContext().getString(R.string.getMoreQuestions))){
								PreferenceStore.getInstance(getApplicationContext()).saveInt("coinsEarnedValue", (coinsEarned - Integer.valueOf(getApplicationContext().getString(R.string.getMoreQuestions))));
								QuizManager.getInstance().unlockAllQuestions(getApplicationContext());
								getMoreQuestionsView.setVisibility(View.GONE);
								if (coinsEarnedText != null){
									coinsEarnedText.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue", 0)));
									coinsEarnedText.invalidate();
								}
								getMoreQuestionsView.invalidate();
							} else {
								Toast.makeText(getApplicationContext(), getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
								// Whether the shop opens after the toast depends on a string
								// resource being YES.
								if (getString(R.string.openShopDialogAfterNotEnoughCoins).equals("YES")) showShopDialog();
							}
							SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
							// Set again after either outcome, so the button stays usable when
							// coins were short.
							isBuyingMoreQuestions = true;
						}
					}
				});
			}
		}

	}

	/**
	 * The config colors are stored as hex without the leading #. For example, FF0000 becomes
	 * #FF0000. Color.parseColor throws IllegalArgumentException if the value isn't a valid color.
	 */
	private void applyTextColors() {
		timeLeftText.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("timeColor")));
		coinsForDailyRewardText.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("rewardCoinsColor")));
		coinsEarnedText.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("coinsColor")));
		timeLeftText.setTypeface(gameFont);
		coinsForDailyRewardText.setTypeface(gameFont);
		coinsEarnedText.setTypeface(gameFont);

	}

	private void loadSoundEffects() {
		// The pool is created with 15, the same as the number of sounds loaded next.
		SoundManager.getInstance(getApplicationContext()).initSoundPool(15);
		SoundManager.getInstance(getApplicationContext()).loadSounds(R.raw.scretch,
				R.raw.add_coins,
				R.raw.blup,
				R.raw.click,
				R.raw.correct,
				R.raw.high_score,
				R.raw.move_letter_to_answer,
				R.raw.move_letter_to_options,
				R.raw.open_house,
				R.raw.out_of_coins,
				R.raw.popup_enter,
				R.raw.popup_exit,
				R.raw.time_up,
				R.raw.use_help,
				R.raw.wrong);
	}

	/**
	 * isDialogOpen is shared by the three dialog methods and is cleared in their dismiss
	 * listeners. isAwaitingVideoReward and isExitRequested link a user action to a later CMS event
	 * in onCmsEvent.
	 */
	boolean isDailyRewardReady = true, isAwaitingVideoReward = false, isDialogOpen = false, isExitRequested = false;

	/**
	 * Opens the registration dialog. onUserRegistered and onScoreSubmitted dismiss it when the
	 * result arrives.
	 */
	public void showRegisterDialog(){
		if (!isDialogOpen){
			registerDialog = new LoadingDialog(this);
			registerDialog.show();
			isDialogOpen = true;
			registerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isDialogOpen = false;
					SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
				}
			});
		}


	}

	/**
	 * Plays the enter sound, then shows the shop with this activity as its listener. The dismiss
	 * listener frees the dialog slot and plays the exit sound.
	 */
	public void showShopDialog(){
		if (!isDialogOpen){
			SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
			shopDialog = new ShopDialog(this);
			shopDialog.setShopListener(this);
			shopDialog.show();
			isDialogOpen = true;
			shopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					isDialogOpen = false;
					SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
				}
			});
		}
	}

	@Override
	public void loadNativeAds(String placement) {
		super.loadNativeAds(placement);
		// Ads are shown only if the container is taller than one sixth of the screen height. For
		// example, on a 1920px screen it must be over 320px.
		if(nativeContainer != null &&  nativeContainer.getHeight() > UIApplication.screenHeight / 6f){
			int color = Color.WHITE;
			if(QuizManager.getInstance().getValue("nativeColor") != null){
				// If the nativeColor config value doesn't parse, the color stays white.
				try{color = Color.parseColor("#" + QuizManager.getInstance().getValue("nativeColor"));}catch (Exception e){}
			}
			nativeAdsPager.configure(this, 0,
					NativeAdsPager.LayoutType.LOGO, 0, false, color, color, Color.WHITE);
			nativeAdsPager.setAds(this, nativeAds);
		}
	}

	/**
	 * Shows the stored balance and updates the get-more-questions view. That view is hidden once
	 * questions are unlocked.
	 */
	public void refreshCoinsDisplay(){

		coinsEarnedText.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue", 0)));
		if (getMoreQuestionsView != null){
			if(!PreferenceStore.getInstance(getApplicationContext()).getBoolean("unlockAllQuestionsValue", false)){
				((TextView)getMoreQuestionsView.findViewById(R.id.coinsNeededTextView)).setTypeface(MainActivity.gameFont);
				((TextView)getMoreQuestionsView.findViewById(R.id.coinsNeededTextView)).setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("shopRewardForVideoColor")));
			} else getMoreQuestionsView.setVisibility(View.GONE);
		}
	}

	/**
	 * Stays null until the first focus, and also when the purchase isn't offered. Every use checks
	 * for null, except menuClickListener case 0.
	 */
	View getMoreQuestionsView;

	@Override
	public void loadData()
	{
		super.loadData();

		// Loads the questions into QuizManager's questions list. A failure is printed and not
		// rethrown, so startup carries on.
		QuestionLoader questionLoader = new QuestionLoader(getApplicationContext(), QuizManager.getInstance().questions);
		try {
			questionLoader.load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		if (nativeAdsPager != null){
			// The pager resumes before super.onResume.
			nativeAdsPager.onResume();
		}
		super.onResume();
		if (coinsEarnedText != null) {
			final int coins = PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue", 0);
			coinsEarnedText.setText(String.valueOf(coins));
		}
		// Cleared here so the mode buttons work again after returning from a game.
		isNavigating = false;
		RewardManager.getInstance().addObserver(this);
		QuizConfig.getInstance(MainActivity.this).getStore().setListener(this);
		// So is the coins listener, which a run takes over.
		PreferenceStore.getInstance(getApplicationContext()).setListener(this);
		// Icons are refreshed from preferences because another screen may have changed them while
		// this one was hidden.
		if (soundButton != null) {
			boolean isSoundOn = PreferenceStore.getInstance(getApplicationContext())
					.getBoolean("isSoundOnValue", true);
			soundButton.setImageResource(getResources()
					.getIdentifier("sound_" + (isSoundOn ? "on" : "off"), "drawable", getPackageName()));

			boolean isMusicOn = PreferenceStore.getInstance(getApplicationContext())
					.getBoolean("isMusicOnValue", true);
			musicButton.setImageResource(getResources()
					.getIdentifier("music_" + (isMusicOn ? "on" : "off"), "drawable", getPackageName()));
		}
		if (coinsEarnedText != null) {
			coinsEarnedText.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue", 0)));
		}
		coinsEarnedText.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue", 0)));
		if (getMoreQuestionsView != null){
			if(!PreferenceStore.getInstance(getApplicationContext()).getBoolean("unlockAllQuestionsValue", false)){
				((TextView)getMoreQuestionsView.findViewById(R.id.coinsNeededTextView)).setTypeface(MainActivity.gameFont);
				((TextView)getMoreQuestionsView.findViewById(R.id.coinsNeededTextView)).setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("shopRewardForVideoColor")));
			} else getMoreQuestionsView.setVisibility(View.GONE);
		}
	}



	/**
	 * Dispatches on the view's tag as set in onCreate. A view with no Integer tag would fail the
	 * cast.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			switch ((int) v.getTag()) {
				case 0:

					SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
					int coinsEarned = PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue", 0);
					if (coinsEarned >= Integer.valueOf(getApplicationContext().getString(R.string.getMoreQuestions))){
						PreferenceStore.getInstance(getApplicationContext()).saveInt("coinsEarnedValue", (coinsEarned - Integer.valueOf(getApplicationContext().getString(R.string.getMoreQuestions))));
						coinsEarnedText.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue", 0)));
						QuizManager.getInstance().unlockAllQuestions(getApplicationContext());
						getMoreQuestionsView.setVisibility(View.GONE);
					} else {
						Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					if (!isNavigating && !isDialogOpen){
						isNavigating = true;
						// currentIndex records the chosen mode, 1 for time and 2 for endless,
						// before the activity starts.
						QuizManager.getInstance().currentIndex = 1;
						Intent intent = new Intent(MainActivity.this, PlayTimeModeActivity.class);
						startActivity(intent);
						SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
						// Clears the shared musicActive flag when a game screen is launched.
						UIApplication.musicActive = false;
					}
					break;
				case 2:
					if (!isNavigating && !isDialogOpen){
						isNavigating = true;
						QuizManager.getInstance().currentIndex = 2;
						Intent intents = new Intent(MainActivity.this, PlayEndlessModeActivity.class);
						startActivity(intents);
						SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
						UIApplication.musicActive = false;
					}
					break;

				case 3:
					SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);

					// The default username Guest means the player isn't registered, so the
					// register dialog opens. Registered players need a network connection to see
					// the leaderboard.
					if(PreferenceStore.getInstance(getApplicationContext()).getString("usernameValue", "Guest").equals("Guest")){
						showRegisterDialog();
					}else {
						if(isNetworkAvailable(getApplicationContext())) {
							showLoginDialog();
						}else{
							Toast.makeText(MainActivity.this, MainActivity.this.getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
						}
					}
					break;
			}
		}
	};

	@Override
	protected void onStop() {
		// Stops reward callbacks while the activity is not visible. onResume adds the observer
		// again.
		RewardManager.getInstance().removeObserver(this);
		super.onStop();
		if (nativeAdsPager != null){
			nativeAdsPager.onStop();
		}
	}

	/**
	 * An empty button action, used only by the debug alert in onCreate.
	 */
	DialogInterface.OnClickListener noOpClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	};
	@Override
	public void onRemainingTime(long millisUntilFinished) {
		// Each tick shows the remaining time. On the first tick after the reward was ready, the
		// background switches back to the plain one, and the flag keeps later ticks from setting
		// it again.
		timeLeftText.setText(formatTime(millisUntilFinished));
		timeLeftText.setVisibility(View.VISIBLE);
		if (isDailyRewardReady) {
			dailyRewardContainer.setBackgroundResource(getResources()
					.getIdentifier("daily_reward", "drawable", getPackageName()));
			isDailyRewardReady = false;
		}
	}

	/**
	 * Shows the collect background and hides the countdown until the next cycle starts.
	 */
	@Override public void onRewardAvailable() {
		dailyRewardContainer.setBackgroundResource(getResources()
				.getIdentifier("daily_reward_collect", "drawable", getPackageName()));
		timeLeftText.setVisibility(View.GONE);
		isDailyRewardReady = true;
	}

	/**
	 * Formats a duration with a UTC formatter, so zero milliseconds is 00:00 and there is no local
	 * offset. At one hour or more it shows HH:mm, otherwise mm:ss. For example, 5,400,000 ms gives
	 * 01:30 (hours and minutes) and 90,500 ms also gives 01:30 (minutes and seconds). HH wraps at
	 * 24 hours, so 25 hours shows 01:00.
	 */
	public static String formatTime(long milis) {
		SimpleDateFormat sdf;
		TimeZone tz = TimeZone.getTimeZone("UTC");
		if (milis >= 1000 * 60 * 60) {
			sdf = new SimpleDateFormat("HH:mm");
		} else {
			sdf = new SimpleDateFormat("mm:ss");
		}
		sdf.setTimeZone(tz);
		return sdf.format(new Date(milis));
	}

	/**
	 * Adds the watchVideo resource amount to the saved balance. The context passed in is used for
	 * both the resource and the preferences.
	 */
	public void addWatchVideoReward(Context context){
		int coins = Integer.valueOf(context.getString(R.string.watchVideo));
		int savedCoins = PreferenceStore.getInstance(context).getInt("coinsEarnedValue", 0);
		PreferenceStore.getInstance(context).saveInt("coinsEarnedValue", coins + savedCoins);
	}


	@Override
	public void onCmsEvent(String event) {
		// Coins are credited only when onVideoWatched set the flag first. The flag is then
		// cleared, so a repeated event pays nothing.
		if(event.equals(getString(R.string.cms_video)) && isAwaitingVideoReward){
			Log.i("TAG", "Dobio novac");
			addWatchVideoReward(getApplicationContext());
			isAwaitingVideoReward = false;
		}
		// The exit event only closes the menu after onBackPressed has requested an exit.
		if (event.equalsIgnoreCase(getString(R.string.cms_app_exit)) && isExitRequested){
			stopMusic();
			finish();
		}

		// The pager is notified on every event, whatever its type.
		if(nativeAdsPager != null){
			nativeAdsPager.onAdClosed();
		}
		super.onCmsEvent(event);
	}

	@Override
	public void onLeaderboardLoaded(boolean isSuccess, ArrayList<NativeAdItem> list) {
	}

	@Override
	public void onAdShown(String placementType) {
		super.onAdShown(placementType);
		if (nativeAdsPager != null) {
			nativeAdsPager.onAdOpened();
		}
	}

	@Override
	public void onUsernameLoaded(boolean isSuccess, String placement) {

	}

	@Override
	public void onVideoWatched() {
		Log.i("TAG", "Video odgledan");
		// Only marks the reward as pending. The coins are added when the matching video event
		// reaches onCmsEvent.
		isAwaitingVideoReward = true;
		super.onVideoWatched();
	}

	/**
	 * Opens the leaderboard, unless another dialog already holds the slot.
	 */
	public void showLoginDialog(){
		if (!isDialogOpen) {
			LeaderboardDialog leaderboardDialog = new LeaderboardDialog(this);
			leaderboardDialog.show();
			isDialogOpen = true;
			leaderboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override public void onDismiss(DialogInterface dialogInterface) {
					SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
					isDialogOpen = false;
				}
			});
		}
	}
	LoadingDialog registerDialog;

	/**
	 * On a successful result with a connection, the store's username is saved, which replaces
	 * Guest, and the leaderboard is opened. Any failure shows the registration error toast.
	 */
	@Override public void onScoreSubmitted(boolean isLoginSuccess) {
		if (registerDialog != null && registerDialog.isShowing()){
			registerDialog.dismiss();
			// As in onUserRegistered: the dismiss listener runs later, and showLoginDialog below
			// needs the flag clear.
			isDialogOpen = false;
		}
		if(isLoginSuccess){
			if(isNetworkAvailable(getApplicationContext())){
				PreferenceStore.getInstance(getApplicationContext()).saveString("usernameValue", QuizConfig.getInstance(getApplicationContext()).getStore().getUsername());
				showLoginDialog();
			}else{
				Toast.makeText(this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the result in the same way as onScoreSubmitted.
	 */
	@Override public void onUserRegistered(boolean isLoginSuccess) {
		if (registerDialog != null && registerDialog.isShowing()){
			registerDialog.dismiss();
			isDialogOpen = false;
		}
		if(isLoginSuccess){
			if(isNetworkAvailable(getApplicationContext())){
				PreferenceStore.getInstance(getApplicationContext()).saveString("usernameValue", QuizConfig.getInstance(getApplicationContext()).getStore().getUsername());
				showLoginDialog();
			}else{
				Toast.makeText(this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Counts as online only when there is an active network and it reports being connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo()
				.isConnected()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		if(isDialogOpen){
			super.onBackPressed();
		} else{
			if(CmsHelper.isAdShowing()){
				if(isExitRequested) finish();
			}else {
				isExitRequested = true;
				if(!CmsHelper.showAd(this,getString(R.string.cms_app_exit))){
					finish();
				}else {
					stopMusic();
				}
			}
		}
	}

	/**
	 * Called when the balance changes. It updates the get-more-questions view and then shows the
	 * new coin count.
	 */
	@Override
	public void onCoinsChanged() {
		if (getMoreQuestionsView != null){
			if(!PreferenceStore.getInstance(getApplicationContext()).getBoolean("unlockAllQuestionsValue", false)){
				((TextView)getMoreQuestionsView.findViewById(R.id.coinsNeededTextView)).setTypeface(MainActivity.gameFont);
				((TextView)getMoreQuestionsView.findViewById(R.id.coinsNeededTextView)).setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("shopRewardForVideoColor")));
			} else getMoreQuestionsView.setVisibility(View.GONE);
		}

		coinsEarnedText.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue", 0)));
	}

	/**
	 * Hides the purchase view and refreshes the balance, since the unlock may have spent coins.
	 */
	@Override
	public void onQuestionsUnlocked() {
		if (getMoreQuestionsView != null){
			getMoreQuestionsView.setVisibility(View.GONE);
		}
		if (coinsEarnedText != null){
			coinsEarnedText.setText(String.valueOf(PreferenceStore.getInstance(getApplicationContext()).getInt("coinsEarnedValue", 0)));
		}
	}

	@Override
	public void hideBanner(String placementKey) {
		super.hideBanner(placementKey);
		if (adViewContainer != null){
			// A new layout listener is added on each call. isNativeAdPending still lets the pager
			// be set up only once, on the first layout where the container has a nonzero height.
			adViewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					if (isNativeAdPending && bottom - top > 0){
						isNativeAdPending = false;
						if(nativeAds != null){
							int color = Color.WHITE;
							if(QuizManager.getInstance().getValue("nativeColor") != null){
								try{color = Color.parseColor("#" + QuizManager.getInstance().getValue("nativeColor"));}catch (Exception e){}
							}
							nativeAdsPager.configure(MainActivity.this, 0,
									NativeAdsPager.LayoutType.LOGO, 0, false, color, color, Color.WHITE);
							// Auto-scroll is turned off on this path, unlike in loadNativeAds.
							nativeAdsPager.autoScrollEnabled = false;

							nativeAdsPager.setAds(MainActivity.this, nativeAds);
						}
					}
				}
			});
		}
	}

	/**
	 * Starts as true and is cleared by the first layout change that sets up the pager in
	 * hideBanner.
	 */
	boolean isNativeAdPending = true;
}
