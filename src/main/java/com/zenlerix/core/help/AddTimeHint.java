/*
 * Hint priced at 10 coins with type 3; it sets no maxUses, so the field keeps its default of 0.
 */
package com.zenlerix.core.help;

import android.view.View;

import com.best.horror.movies.quiz.game.R;

public class AddTimeHint extends Hint {
	
	public AddTimeHint(View rootView) {
		super(rootView);
		price = 10;
		priceView.setText(String.valueOf(price));
		iconView.setImageResource(R.drawable.hint_add_time);
		type = 3;
	}
}
