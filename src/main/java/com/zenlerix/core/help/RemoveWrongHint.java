/*
 * Hint priced at 30 coins with type 1. Its uses are the answer count minus timeLimit minus 1, so 8
 * answers and a timeLimit of 2 give 5.
 */
package com.zenlerix.core.help;

import android.view.View;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.model.Question;

public class RemoveWrongHint extends Hint {
	Question question;
	
	public RemoveWrongHint(View rootView, Question question) {
		super(rootView);
		this.question = question;
		maxUses = question.answers.size() - question.timeLimit - 1;
		price = 30;
		priceView.setText(String.valueOf(price));
		iconView.setImageResource(R.drawable.hint_remove_wrong);
		type = 1;
	}
}
