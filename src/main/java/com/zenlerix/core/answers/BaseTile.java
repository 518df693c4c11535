/*
 * Base for the answer tiles. Each subclass constructor finds its views and sets root, and then
 * bind fills the tile for one Question. bind shows a caption overlay with a toggle button only
 * when the question has both text and an image name. bindHint, clear and showHint do nothing here
 * and are overridden per tile. Subclasses call onRevealComplete and onNotEnoughCoins on the
 * TileListener given to setListener.
 */
package com.zenlerix.core.answers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.MainActivity;
import com.zenlerix.core.help.Hint;
import com.zenlerix.model.Question;

public class BaseTile {
	/**
	 * Must be set by the subclass constructor before bind runs, because bind searches it for the
	 * overlay.
	 */
	public RelativeLayout root;
	public TileListener listener;
    View overlay;
	TextView questionText;
	RelativeLayout overlayElement;
	ImageView showHideButton;
	boolean overlayShown;
	
	public void bind(Question question, Context context)
	{
        // Reset on every bind so that the first tap of the toggle shows the caption element.
        overlayShown = false;
        overlay = root.findViewById(R.id.layoutOverMode);

        if (overlay != null)
        {
            if (!question.getText().equals("") && !question.getImageName().equals("")) {
                overlay.setVisibility(View.VISIBLE);
                questionText = overlay.findViewById(R.id.questionText);
                questionText.setText(question.getText());
                questionText.setTypeface(MainActivity.gameFont);
                overlayElement = overlay.findViewById(R.id.overElement);
                showHideButton = overlay.findViewById(R.id.showHideImage);

                showHideButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overlayShown = !overlayShown;

                        if (overlayShown) {
                            overlayElement.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            overlayElement.setVisibility(View.GONE);
                        }
                    }
                });
            }
            else {
                overlay.setVisibility(View.GONE);
            }
        }

	}

    public void bindHint(Hint hint) {  }
    public void clear() {  }
    public void showHint() {  }

    public void setListener(TileListener listener) {
    	this.listener = listener;
    }

    public interface TileListener {
    	public void onRevealComplete();
        public void onNotEnoughCoins();
    }
}
