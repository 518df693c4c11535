/*
 * Shows a text-only question. The constructor sets the tile background and the configured text
 * color, and bind writes the question text after the base bind.
 */
package com.zenlerix.core.answers;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.core.QuizManager;
import com.zenlerix.model.Question;

import me.grantland.widget.AutofitTextView;

public class TextTile extends BaseTile {
	Context context;
	private AutofitTextView questionView;
	
	public TextTile(View rootView) {
		root = rootView.findViewById(R.id.root);
		root.setBackgroundResource(rootView.getContext()
									  .getResources()
									  .getIdentifier("answer_text_bg_middle", "drawable", rootView.getContext().getPackageName()));
		
		questionView = rootView.findViewById(R.id.questionText);
		// The config value is stored without the leading #, which is added here; Color.parseColor
		// throws IllegalArgumentException for a value it can't parse.
		questionView.setTextColor(Color.parseColor("#" +  QuizManager.getInstance().getValue("questionTextColor")));
	}
	
	@Override
	public void bind(Question question, Context context) {
		super.bind(question, context);
		
		this.context = context;
		questionView.setText(question.getText());
	}
	
}
