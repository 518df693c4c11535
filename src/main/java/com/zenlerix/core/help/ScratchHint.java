/*
 * Hint priced at 200 coins with type 2. Its activate blinks the button: steps 1 to 6 alternate
 * between visible and invisible every 200 ms, and step 7 leaves it visible.
 */
package com.zenlerix.core.help;

import android.os.Handler;
import android.view.View;

import com.best.horror.movies.quiz.game.R;

public class ScratchHint extends Hint {
	int blinkStep = 0;
	int blinkCount = 7;
	Handler handler;
	Runnable blinkTask;
	
	public ScratchHint(View rootView) {
		super(rootView);
		price = 200;
		priceView.setText(String.valueOf(price));
		iconView.setImageResource(R.drawable.hint_scratch);
		type = 2;
	}

	@Override
    public void activate()
    { 
		blinkStep = 0;
		// A no-argument Handler binds to the calling thread's Looper, so activate must run on a
		// thread that has one.
		handler = new Handler();
		
		// blink the hint button a few times, ending visible
		blinkTask = new Runnable() {
			@Override
			public void run() {
				blinkStep++;
				if (blinkStep < blinkCount) {
					if (blinkStep % 2 == 0) {
						rootView.setVisibility(View.INVISIBLE);
					}
					else {
						rootView.setVisibility(View.VISIBLE);
					}
					handler.postDelayed(blinkTask, 200);
				}
				else {
					rootView.setVisibility(View.VISIBLE);
				}
			}
		};
		handler.post(blinkTask);
    }
}
