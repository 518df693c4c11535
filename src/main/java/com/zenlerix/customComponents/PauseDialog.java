/*
 * Shows a pause menu over PlayActivity. The public result field tells the caller which button
 * closed it: -1 for resume, 1 for home, or the int default of 0 for any other dismissal. The music
 * and sound toggles save booleans in PreferenceStore and apply them at once, to the shared music
 * player and to SoundManager. A native ads pager is configured in onCreate, filled with the
 * activity's ads on the first window focus, resumed in onStart, and stopped on dismiss and in
 * onStop.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.PlayActivity;
import com.zenlerix.UIApplication;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;

public class PauseDialog extends Dialog {

	private LinearLayout rootLayout;
	private RelativeLayout headLayout;
	private ImageView resumeButton;
	private ImageView homeButton;
	private LinearLayout soundManipulateContainer;
	private ImageView musicButton;
	private ImageView soundButton;
	private NativeAdsPager nativeAdsPager;

	PlayActivity playActivity;
	/**
	 * Makes sure the ads are handed to the pager only once per dialog instance.
	 */
	boolean isFirstFocus = true;

	/**
	 * Read by the caller after dismissal. It is set just before dismiss() in each button handler.
	 */
	public int result;

	private void initViews() {
		nativeAdsPager = findViewById(R.id.nativeAdsPager);
		
		rootLayout = findViewById(0);
		headLayout = findViewById(R.id.head);
		resumeButton = findViewById(R.id.resume);
		homeButton = findViewById(R.id.home);
		resumeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result = -1;
				dismiss();
			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIApplication.musicActive = false;
				result = 1;
				dismiss();
			}
		});


		soundManipulateContainer = findViewById(R.id.soundManipulateContainer);
		musicButton = findViewById(R.id.music);
		soundButton = findViewById(R.id.sound);
		// A key that was never saved counts as on, both here and for the sound setting.
		boolean musicValue = PreferenceStore.getInstance(getContext()).getBoolean(
				"isMusicOnValue", true);
		musicButton.setImageResource(getContext().getResources().getIdentifier(
				"music_" + (musicValue ? "on" : "off"), "drawable",
				getContext().getPackageName()));
		musicButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.click});
				boolean musicValue = PreferenceStore.getInstance(getContext()).getBoolean(
						"isMusicOnValue", true);
				// Reads the saved state, then shows the icon for the opposite state, which is the
				// one being switched to.
				musicButton.setImageResource(getContext().getResources()
						.getIdentifier("music_" + (musicValue ? "off" : "on"),
								"drawable", getContext().getPackageName()));
				if (musicValue) {
					PreferenceStore.getInstance(getContext())
							.saveBoolean("isMusicOnValue", false);
					try {
						// Any exception from stopping is ignored, so the preference is still saved
						// as off.
						UIApplication.musicPlayer.stop();
					} catch (Exception ex) {
					}
				} else {
					PreferenceStore.getInstance(getContext())
							.saveBoolean("isMusicOnValue", true);
					try {
						// A stopped MediaPlayer cannot start again without being prepared, so the
						// player is released and rebuilt from bg_music. This only happens when the
						// player is not already playing.
						if (!UIApplication.musicPlayer.isPlaying()) {
							UIApplication.musicPlayer.release();
							UIApplication.musicPlayer = MediaPlayer.create(
									getContext(), R.raw.bg_music);
							UIApplication.musicPlayer.setLooping(true);
							UIApplication.musicPlayer.setVolume(100, 100);

							UIApplication.musicPlayer.start();
						}

					} catch (Exception ex) {
					}
				}
			}
		});
		boolean soundValue = PreferenceStore.getInstance(getContext()).getBoolean(
				"isSoundOnValue", true);
		soundButton.setImageResource(getContext().getResources().getIdentifier(
				"sound_" + (soundValue ? "on" : "off"), "drawable",
				getContext().getPackageName()));
		soundButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean soundValue = PreferenceStore.getInstance(getContext()).getBoolean(
						"isSoundOnValue", true);
				soundButton.setImageResource(getContext().getResources()
						.getIdentifier("sound_" + (soundValue ? "off" : "on"),
								"drawable", getContext().getPackageName()));
				// Unlike the music toggle, which plays its click first, this toggle applies the
				// new sound state before playing the click.
				SoundManager.getInstance(getContext()).setEnabled(!soundValue);
				PreferenceStore.getInstance(getContext()).saveBoolean(
						"isSoundOnValue", !soundValue);
				SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.click});

			}
		});

	}

	public PauseDialog(Context context,
			PlayActivity playActivity) {
		super(context, R.style.AnimatingDialog);
		this.playActivity = playActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_pause);
		

		initViews();
		// Stays white when nativeColor is missing or cannot be parsed. The value holds hex digits
		// without the '#'.
		int color = Color.WHITE;
		if (QuizManager.getInstance().getValue("nativeColor") != null) {
			try{
				color = android.graphics.Color.parseColor("#" + QuizManager.getInstance().getValue("nativeColor"));
			}
			catch(Exception ex)
			{}
		}
		
		// Only sets up the layout and colors here; the ads themselves are supplied on first focus.
		nativeAdsPager.configure(playActivity,
				0,
				NativeAdsPager.LayoutType.LOGO,
				0, false,
				color,
				color,
				Color.WHITE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isFirstFocus) {
			isFirstFocus = false;
			if (nativeAdsPager != null) {
				// By the time the window first gains focus, the pager's views are laid out, and
				// the activity's current nativeAds are passed in.
				nativeAdsPager.setAds(playActivity, playActivity.nativeAds);
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (nativeAdsPager != null) {
			nativeAdsPager.onResume();
		}
	}
	
	public void destroyAds() {
		if (nativeAdsPager != null) {
			nativeAdsPager.onStop();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Stops the pager right after dismissal, as well as in onStop.
		destroyAds();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (nativeAdsPager != null) {
			nativeAdsPager.onStop();
		}
	}
	
	/**
	 * Gives the caller direct access to the ads pager, for example to stop it through its own
	 * lifecycle calls.
	 */
	public NativeAdsPager getNativeAdsPager() {
		return nativeAdsPager;
	}

}
