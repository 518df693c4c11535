/*
 * Turns the question picture into a scratch card drawn by a ScratchView, with a hand animation
 * that shows the gesture. bind gives the view its bitmaps, canvases, brush width and reveal
 * percent, and installs a ScratchListener. The first scratch stops the hand and counts the hint as
 * seen in PreferenceStore, and the first reveal tells the TileListener. The hand appears while the
 * stored count is below 2, started either from bind or from showHint. bindHint re-arms the reveal
 * callback and raises the reveal percent, and clear resets the mask.
 */
package com.zenlerix.core.answers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.UIApplication;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.help.Hint;
import com.zenlerix.customComponents.ScratchView;
import com.zenlerix.model.Question;

public class ScratchTile extends BaseTile {
	Context context;
	/**
	 * Lets onRevealed reach the TileListener only once; bindHint sets it back to true.
	 */
	boolean completionPending = true;
	/**
	 * Only the first scratch after the hand is shown stops the hand animation and counts it as seen.
	 */
	boolean hintPending = true;
	
	public ScratchView scratchView;
	public ImageView handImage;
	public AnimatorSet handAnimator;
	
	public ScratchTile(View rootView) {
		// Unlike the other tiles, the passed view itself is the root.
		root = (RelativeLayout)rootView;
		scratchView = rootView.findViewById(R.id.scratchView);
		handImage = rootView.findViewById(R.id.grebGreb);
	}
	
	@Override
	public void bind(Question question, Context context) {
		super.bind(question, context);

		this.context = context;
					
		if (!question.getImageName().equals("")) {
			int resourceID = context.getResources().getIdentifier(question.getImageName().split("\\.")[0], "drawable", context.getPackageName());
			// As in ImageTile, a name with no drawable (id 0) gets the launcher icon instead.
			scratchView.backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), resourceID != 0 ? resourceID : R.drawable.ic_launcher);
			// The overlay matches the picture's size and the scratch bitmap matches the mask's
			// size; both are created before the canvases below wrap them.
			scratchView.overlayBitmap = Bitmap.createBitmap(scratchView.backgroundBitmap.getWidth(), scratchView.backgroundBitmap.getHeight(), Bitmap.Config.ARGB_4444);	
			
			scratchView.maskBitmap = BitmapFactory.decodeResource(context.getResources(), this.context.getResources().getIdentifier("scratch_bg", "drawable", this.context.getPackageName()));
			scratchView.scratchBitmap = Bitmap.createBitmap(scratchView.maskBitmap.getWidth(), scratchView.maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			
			scratchView.scratchCanvas = new Canvas(scratchView.scratchBitmap);
			scratchView.pathCanvas = new Canvas(scratchView.overlayBitmap);
			
			//Set the scratched width
			scratchView.setScratchWidth(UIApplication.screenWidth / 20.0f);
			
			// Parsed from QuizManager config; Integer.valueOf throws NumberFormatException if the
			// value is not a plain integer.
			scratchView.revealPercent = Integer.valueOf(QuizManager.getInstance().getValue("freeScreechPercent"));
			
			scratchView.listener = new ScratchView.ScratchListener() {
				@Override
				public void onScratch(float percent, float speedSum) {
					if (handAnimator != null) {
						if (hintPending) {
							hintPending = false;
							handAnimator.cancel();
                            // The count goes up here rather than in bind, so while it is below 2
                            // the hand returns on each bind until the player actually scratches.
                            int showCount = PreferenceStore.getInstance(ScratchTile.this.context).getInt("scratchHintShowValue", 0);
                            showCount++;
                            PreferenceStore.getInstance(ScratchTile.this.context).saveInt("scratchHintShowValue", showCount);
							handImage.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onRevealed() {
					if (listener != null && completionPending) {
						completionPending = false;
						listener.onRevealComplete();	
					}
				}
				
			};
		}
		
		// A stored count of 0 or 1 shows the hand; scratches and showHint calls raise the count
		// until it reaches 2.
		if (PreferenceStore.getInstance(context).getInt("scratchHintShowValue", 0) < 2) {
			handImage.setVisibility(View.VISIBLE);
			handImage.setImageResource(this.context.getResources().getIdentifier("hand", "drawable", this.context.getPackageName()));
			animateHand();
		}
	}	
	
	@Override
	public void showHint() {
		int showCount = PreferenceStore.getInstance(context).getInt("scratchHintShowValue", 0);
		// Counts the show here and sets hintPending again, so the next scratch counts it once
		// more: from 0, one showHint and one scratch reach 2.
		if (showCount < 2) {
			showCount++;
			PreferenceStore.getInstance(context).saveInt("scratchHintShowValue", showCount);
			hintPending = true;
			handImage.setVisibility(View.VISIBLE);
			handImage.setImageResource(context.getResources().getIdentifier("hand", "drawable", context.getPackageName()));
			handImage.invalidate();
			animateHand();
		}
	}
	
	// moves the hand image in a zigzag and restarts when done
	private void animateHand() {
		// Scales every offset by the screen width in whole steps of 300 px. A width of 1080 gives
		// 3, so the first target is (301.5, 151.5); widths under 300 give 0.
		int multi = (int)(UIApplication.screenWidth / 300.0d);		
		ObjectAnimator transX = ObjectAnimator.ofFloat(handImage, "translationX", 100.5f * multi);
		ObjectAnimator transY = ObjectAnimator.ofFloat(handImage, "translationY", 50.5f * multi);
		AnimatorSet go1 = new AnimatorSet();
		// Zero duration jumps the hand to its start point. The five 200 ms steps that follow
		// alternate down and up while stepping right, about one second per cycle.
		go1.setDuration(0);
		go1.playTogether(transX, transY);
		
		transX = ObjectAnimator.ofFloat(handImage, "translationX", 100.38f * multi);
		transY = ObjectAnimator.ofFloat(handImage, "translationY", 100.5f * multi);
		AnimatorSet go2 = new AnimatorSet();
		go2.setDuration(200);
		go2.playTogether(transX, transY);
		
		transX = ObjectAnimator.ofFloat(handImage, "translationX", 150.5f * multi);
		transY = ObjectAnimator.ofFloat(handImage, "translationY", 50.5f * multi);
		AnimatorSet go3 = new AnimatorSet();
		go3.setDuration(200);
		go3.playTogether(transX, transY);
		
		transX = ObjectAnimator.ofFloat(handImage, "translationX", 150.5f * multi);
		transY = ObjectAnimator.ofFloat(handImage, "translationY", 100.5f * multi);
		AnimatorSet go4 = new AnimatorSet();
		go4.setDuration(200);
		go4.playTogether(transX, transY);
		
		transX = ObjectAnimator.ofFloat(handImage, "translationX", 200.5f * multi);
		transY = ObjectAnimator.ofFloat(handImage, "translationY", 50.5f * multi);
		AnimatorSet go5 = new AnimatorSet();
		go5.setDuration(200);
		go5.playTogether(transX, transY);
		
		transX = ObjectAnimator.ofFloat(handImage, "translationX", 200.5f * multi);
		transY = ObjectAnimator.ofFloat(handImage, "translationY", 102.5f * multi);
		AnimatorSet go6 = new AnimatorSet();
		go6.setDuration(200);
		go6.playTogether(transX, transY);
		
		handAnimator = new AnimatorSet();
		handAnimator.playSequentially(go1, go2, go3, go4, go5, go6);
		handAnimator.start();
		handAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator arg0) {				
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Each cycle builds a fresh set and replaces handAnimator, so cancel must target
				// the latest one. A cancel also ends the set: after a scratch no cycle follows.
				if (hintPending) animateHand();
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {				
			}

			@Override
			public void onAnimationStart(Animator arg0) {				
			}
			
		});
	}

	@Override	
	public void clear() {
		// Sets redrawAll before invalidate so the flag is in place for the next draw. The new mask
		// keeps the old size but starts blank.
		scratchView.redrawAll = true;
		scratchView.maskBitmap = Bitmap.createBitmap(scratchView.maskBitmap.getWidth(), scratchView.maskBitmap.getHeight(), Bitmap.Config.ARGB_4444);
		scratchView.invalidate();
	}

	@Override
    public void bindHint(Hint hint) {
        completionPending = true;
        // Each hint raises revealPercent by 10 points, so a configured 30 becomes 40 after one
        // hint and 50 after two.
        scratchView.revealPercent += 10;
    }
}
