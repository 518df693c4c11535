/*
 * Hint priced at 30 coins with type 1 that can be used once per character of the first answer's
 * text, so five times for a five-letter answer.
 */
package com.zenlerix.core.help;

import android.view.View;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.model.Question;

public class AddLetterHint extends Hint {
	Question question;
	
	public AddLetterHint(View rootView, Question question) {
		super(rootView);
		price = 30;
		priceView.setText(String.valueOf(price));
		iconView.setImageResource(R.drawable.hint_add_letter);
		type = 1;
		
		this.question = question;
		maxUses = question.getAnswers().get(0).getText().length();
	}
}
