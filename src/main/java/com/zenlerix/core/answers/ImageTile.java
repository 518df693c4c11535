/*
 * Shows the question's picture in one image view, after the base bind has set up the caption
 * overlay.
 */
package com.zenlerix.core.answers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.model.Question;

public class ImageTile extends BaseTile {
	private ImageView imageView;
	Context context;
	
	public ImageTile(View rootView) {
		root = rootView.findViewById(R.id.root);
		imageView = rootView.findViewById(R.id.imagePreview);
	}
	
	@Override
	public void bind(Question question, Context context) {
		super.bind(question, context);
		
		this.context = context;
				
		if (!question.getImageName().equals("")) {
			// The name is cut at its first dot to drop the extension, so poster.jpg looks up
			// drawable poster. An id of 0 means there is no such drawable, and the launcher icon
			// is shown instead.
			int resourceID = context.getResources().getIdentifier(question.getImageName().split("\\.")[0], "drawable", context.getPackageName());
			if (resourceID != 0) {
				imageView.setImageResource(resourceID);
			}
			else {
				imageView.setImageResource(R.drawable.ic_launcher);
			}
		}
	}
}
