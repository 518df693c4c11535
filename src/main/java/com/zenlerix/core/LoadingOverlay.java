/*
 * Shows a full-screen loading overlay whose progress bar fills over a fixed time before the
 * overlay fades out and hides itself. The constructor binds the bar, background image and context
 * from the given layout, picks a background, and starts a countdown timer. The timer advances the
 * bar on each tick and calls finish() when it runs out, unless finish() was already called.
 * finish() animates the bar to its maximum, then fadeOut() fades the layout, and hideAndRelease()
 * hides it and recycles the background bitmap. screenWidth and screenHeight are static, so every
 * instance shares the last measured size.
 */
package com.zenlerix.core;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.best.horror.movies.quiz.game.R;

public class LoadingOverlay
{
	CountDownTimer timer;
	int progress = 0;
	/**
	 * Total fill time in milliseconds; with tickInterval at 20 this gives 250 ticks of 20 progress
	 * units each.
	 */
	int duration = 5000;
	int tickInterval = 20;

	RelativeLayout layout;
	public ProgressBar progressBar;
	public ImageView backgroundView;

	Context context;
	Bitmap bitmap;

	/**
	 * Set by finish(), so the timer's own onFinish does nothing once a caller has already ended
	 * the overlay.
	 */
	boolean finished = false;

	public static float screenWidth;
	public static float screenHeight;

	public LoadingOverlay(RelativeLayout layout)
	{
		bindViews(layout);
		// context is set only when the layout was non-null, so with no layout no background is
		// chosen at all.
		if (backgroundView != null)
		{
			if(context != null) {
				// getIdentifier returns 0 when no drawable has that name, so the two named images
				// are tried in order, then a translucent black colour is used.
				if (context.getResources().getIdentifier("loading_splash", "drawable", context.getPackageName()) != 0) {
					loadBackground("loading_splash");
				} else if (context.getResources().getIdentifier("android_v", "drawable", context.getPackageName()) != 0) {
					loadBackground("android_v");
				} else {
					backgroundView.setBackgroundColor(Color.parseColor("#BE000000"));
				}
			}
		}
		startTimer();
	}

	private void loadBackground(String fileName)
	{
		bitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(fileName, "drawable", context.getPackageName()));
		if (bitmap != null)
		{
			measureScreen(context);

			// Taking the larger of the two ratios makes the scaled image cover the whole screen on
			// both axes: for a 1080x1920 screen and a 540x1280 image, ratios 2 and 1.5 give 2, so
			// the result is 1080x2560.
			float ratio = Math.max(screenWidth / bitmap.getWidth(), screenHeight / bitmap.getHeight());

			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * ratio), (int)(bitmap.getHeight() * ratio), true);
			backgroundView.setImageBitmap(bitmap);
		}
		else
		{
			// decodeResource returned no bitmap, so the same translucent black fallback is used as
			// when neither drawable exists.
			backgroundView.setBackgroundColor(Color.parseColor("#BE000000"));
		}
	}

	private void bindViews(RelativeLayout layout)
	{
		this.layout = layout;

		if (layout != null)
		{
			progressBar = layout.findViewById(R.id.loadingProgressBar);
			backgroundView = layout.findViewById(R.id.loadingBackGroundPreview);

			context = layout.getContext();
		}
	}

	private void startTimer()
	{
		// With no bar or layout, no timer is started, so the overlay stays until finish() is
		// called from outside.
		if (progressBar != null && layout != null)
		{
			progressBar.setMax(duration);

			// Consume clicks so views below the overlay stay untouched
			layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{

				}
			});

			timer = new CountDownTimer(duration, tickInterval)
			{
				public void onTick(long millisUntilFinished)
				{
					progress += tickInterval;

					// Stops the bar from being set past its maximum if ticks run beyond the
					// duration.
					if (progress <= duration)
					{
						if(progressBar != null) {
						 progressBar.setProgress(progress);
						}
					}
				}

				public void onFinish()
				{
					if (!finished)
					{
						finish();
					}
				}
			}.start();
		}
	}

	public void finish()
	{
		// The timer is cancelled so that it cannot call finish() a second time while the closing
		// animation runs.
		finished = true;

		if (timer != null)
		{
			timer.cancel();
		}

		if (progressBar != null)
		{
			// Animates from wherever the bar is to its max over 300 ms; fadeOut only starts from
			// onAnimationEnd.
			ValueAnimator valueAnimator = ValueAnimator.ofInt(progressBar.getProgress(), progressBar.getMax());
			valueAnimator.setDuration(300);

			valueAnimator.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation) {}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					fadeOut();
				}

				@Override
				public void onAnimationCancel(Animator animation) {}

				@Override
				public void onAnimationRepeat(Animator animation) {}
			});

			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					int value = (int) animation.getAnimatedValue();
					progressBar.setProgress(value);
				}
			});

			valueAnimator.start();
		}
		else
		{
			// Without a bar there is nothing to complete, so the fade starts at once.
			fadeOut();
		}
	}

	private void fadeOut()
	{
		if (layout != null)
		{
			layout
				.animate()
				.alpha(0)
				.setDuration(300)
				.setInterpolator(new LinearInterpolator())
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						hideAndRelease();
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						hideAndRelease();
					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.start();

		}
	}

	private void hideAndRelease()
	{
		// Removing the click consumer lets touches reach views that lie beneath the now-hidden
		// layout.
		layout.setOnClickListener(null);

		layout.setVisibility(View.GONE);

		if (bitmap != null)
		{
			// The bitmap is no longer shown once the layout is GONE, so its pixel memory is
			// released and the reference is cleared.
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void measureScreen(Context context)
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		Display display = wm.getDefaultDisplay();

		// Stores the display size in pixels in the shared static fields that loadBackground reads.
		LoadingOverlay.screenWidth = display.getWidth();
		LoadingOverlay.screenHeight = display.getHeight();
	}
}
