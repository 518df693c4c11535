/*
 * Hint priced at 30 coins with type 1. Its number of uses is one less than the question's
 * timeLimit, so 4 gives 3.
 */
package com.zenlerix.core.help;

import android.view.View;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.model.Question;

public class AddAnswerHint extends Hint {
	Question question;
	
	public AddAnswerHint(View rootView, Question question) {
		super(rootView);
		price = 30;
		priceView.setText(String.valueOf(price));
		iconView.setImageResource(R.drawable.hint_add_answer);
		type = 1;
		
		this.question = question;
		maxUses = question.timeLimit - 1;
	}
}
