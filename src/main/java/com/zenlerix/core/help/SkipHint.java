/*
 * Hint priced at 200 coins with type 4; maxUses keeps its default of 0.
 */
package com.zenlerix.core.help;

import android.view.View;

import com.best.horror.movies.quiz.game.R;

public class SkipHint extends Hint {
	public SkipHint(View rootView) {
		super(rootView);
		price = 200;
		priceView.setText(String.valueOf(price));
		iconView.setImageResource(R.drawable.hint_skip);
		type = 4;
	}
}
