/*
 * Hint priced at 200 coins with type 2 that hides itself after two uses.
 */
package com.zenlerix.core.help;

import android.view.View;

import com.best.horror.movies.quiz.game.R;

public class SharpenHint extends Hint {
	public SharpenHint(View rootView) {
		super(rootView);
		price = 200;
		priceView.setText(String.valueOf(price));
		iconView.setImageResource(R.drawable.hint_sharpen);
		type = 2;
		maxUses = 2;
	}
}
