/*
 * Covers a question picture with a grid of 28 tappable houses. The constructor reads the number of
 * free houses from QuizManager config, and bind loads the picture and builds 4 rows of 7 houses.
 * Each tap goes through onHouseClicked, which spends a free house or charges coins from
 * PreferenceStore. refreshCoinLabels then writes the next price on the houses still covering the
 * picture, and clear hides the whole grid.
 */
package com.zenlerix.core.answers;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.MainActivity;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;
import com.zenlerix.customComponents.AutoResizeTextView;
import com.zenlerix.model.Question;

public class HousesTile extends BaseTile {
	
	private LinearLayout rowMaster;
	private LinearLayout row1;
	private LinearLayout row2;
	private LinearLayout row3;
	private LinearLayout row4;
	private ImageView previewImage;

	Context context;
	LayoutInflater inflater;
	
	public boolean finished = false;
	/**
	 * Counts down on each tap of a covered house; once it reaches 0, every further tap goes to the
	 * paid branch.
	 */
	int freeHousesLeft;
	/**
	 * Price of the next paid house; it stays 0 until the first tap that reaches the paid branch.
	 */
	int coinCost;
	
	public HousesTile(View rootView) {
		root = rootView.findViewById(R.id.root);
		previewImage = rootView.findViewById(R.id.imagePreview);
		
		rowMaster = rootView.findViewById(R.id.rowMaster);
		
		row1 = rootView.findViewById(R.id.row1);
		row2 = rootView.findViewById(R.id.row2);
		row3 = rootView.findViewById(R.id.row3);
		row4 = rootView.findViewById(R.id.row4);
		
		freeHousesLeft = Integer.parseInt(QuizManager.getInstance().getValue("freeHouses"));
		coinCost = 0;
	}
	
	@Override
	public void bind(Question question, Context context) {
		super.bind(question, context);
		
		this.context = context;
		
		if (!question.getImageName().equals("")) {
			previewImage.setImageResource(previewImage.getContext().getResources().getIdentifier(question.getImageName().split("\\.")[0], "drawable", previewImage.getContext().getPackageName()));
		}
		
		inflater = LayoutInflater.from(this.context);
		LinearLayout rowTemp;
		LinearLayout houseTemp;
		
		// 4 rows of 7 houses covering the picture
		for (int k = 0; k < 4; k++) {
			rowTemp = root.findViewById(this.context.getResources().getIdentifier("row" + (k+1), "id", this.context.getPackageName()));
			
			for (int i = 0; i < 7; i++) {
				// Inflated without a parent, so its layout params are set just below, after it has
				// been added to the row.
				houseTemp = (LinearLayout)inflater.inflate(R.layout.item_house, null);
				houseTemp.setBackgroundResource(this.context.getResources().getIdentifier("reveal_picture_empty", "drawable", this.context.getPackageName()));
				houseTemp.setSoundEffectsEnabled(false);
				
				rowTemp.addView(houseTemp);
				
				// Zero width with weight 1 splits each row evenly among its seven houses.
				LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				layParam.weight = 1;
				houseTemp.setLayoutParams(layParam);
								
				houseTemp.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onHouseClicked(v);
					}
				});
			}
		}
	}
	
	private void onHouseClicked(View houseClicked) {
		int coins = PreferenceStore.getInstance(context).getInt("coinsEarnedValue", 0);
		
		// Opened houses become INVISIBLE rather than GONE, so they keep their cell and the other
		// houses don't stretch; this check skips houses already opened.
		if (houseClicked.getVisibility() != View.INVISIBLE) {
			SoundManager.getInstance(context).playSounds(new int[] { R.raw.open_house });		
			
			freeHousesLeft--;
			// With freeHouses 3, taps one and two are free. Tap three reaches here with coinCost
			// 0, costs nothing and raises coinCost to (0 + 5) * 2 = 10. Later taps cost 10, 20, 40
			// and so on.
			if (freeHousesLeft <= 0) {
				
				if (coins >= coinCost) {
					PreferenceStore.getInstance(context).saveInt("coinsEarnedValue", coins - coinCost);
					houseClicked.setVisibility(View.INVISIBLE);
					
					if (coinCost == 0) {
						coinCost += 5;
					}
					coinCost *= 2;
				}
				else {
					if (listener != null) {
						listener.onNotEnoughCoins();
					}
					
					// Returns before refreshCoinLabels, leaving the house covered and the labels
					// as they were.
					return;
				}
			}	
			else {
				houseClicked.setVisibility(View.INVISIBLE);
			}
			
			refreshCoinLabels();
		}
	}
	
	/**
	 * Does nothing while coinCost is 0. After that it gives every house the priced background and
	 * writes the current price, in the configured color, on each house still covering the picture.
	 */
	private void refreshCoinLabels() {
		LinearLayout rowTemp;
		LinearLayout holeTemp;
		AutoResizeTextView coinLabel;
		
		for (int k = 0; k < 4; k++) {
			rowTemp = root.findViewById(context.getResources().getIdentifier("row" + (k+1), "id", context.getPackageName()));
			
			for (int i = 0; i < 7; i++) {
				holeTemp = (LinearLayout)rowTemp.getChildAt(i);
				coinLabel = holeTemp.findViewById(R.id.coinsNeeded);
				
				if (coinCost > 0) {
					holeTemp.setBackgroundResource(context.getResources().getIdentifier("reveal_picture_priced", "drawable", context.getPackageName()));
					
					if (holeTemp.getVisibility() != View.INVISIBLE) {
						coinLabel.setVisibility(View.VISIBLE);
						coinLabel.setText(String.valueOf(coinCost));
						coinLabel.setTypeface(MainActivity.gameFont);
						coinLabel.setTextColor(Color.parseColor("#" +  QuizManager.getInstance().getValue("characterInOptionColor")));
					}
				}
				
			}
		}
	}
	
	@Override
	public void clear() {
		// Hides the parent of all four rows at once, which uncovers the whole picture.
		rowMaster.setVisibility(View.GONE);
		root.invalidate();
	}	
}
