/*
 * Base for the hint buttons. The constructor styles the price label and attaches a click handler
 * that checks the stored coin balance, charges the price, doubles it and reports the use to the
 * HintListener. Subclasses set price, icon, type and maxUses after calling this constructor; the
 * handler reads price only at click time, so those later values take effect. applyUse records a
 * use without charging, and notifyFinished reports when the button is hidden after its last use.
 */
package com.zenlerix.core.help;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.MainActivity;
import com.zenlerix.PlayActivity;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.customComponents.AutoResizeTextView;

public class Hint {
	public int usageCount = 0;
	public View rootView;
	public int maxUses;
	public AutoResizeTextView priceView;
	public ImageView iconView;
    HintListener listener;
    int price;
    int type;

	
	public Hint(View rootView) {
		this.rootView = rootView;
		this.rootView.setSoundEffectsEnabled(false);
		priceView = this.rootView.findViewById(R.id.coinsForHint);
		iconView = this.rootView.findViewById(R.id.backgroundImage);
		priceView.setTypeface(MainActivity.gameFont);
		priceView.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("helpPriceColor")));
		
		this.rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canAfford()) {
					// An affordable click while input is disabled does nothing: no charge and no
					// insufficient-coins report.
					if (PlayActivity.inputEnabled) {					
						int coins = PreferenceStore.getInstance(rootView.getContext()).getInt("coinsEarnedValue", 0);
						// With a price of 30 and 50 coins stored, a click leaves 20 coins and a
						// next price of 60.
						PreferenceStore.getInstance(rootView.getContext()).saveInt("coinsEarnedValue", coins - price);
						// each use doubles the price of the next one
						price *= 2;
						priceView.setText(String.valueOf(price));
                        usageCount++;
                        if (listener != null) {
                            listener.onHintUsed(type, Hint.this);
                        }
                        // Equality, not >=, so the button hides only on the exact use that reaches
                        // maxUses.
                        if (maxUses == usageCount) {
                            v.setVisibility(View.GONE);
                            notifyFinished();
                        }
					}
				}
                else {
                    if (listener != null) {
                        listener.onInsufficientCoins();
                    }
                }
			}
		});
	}

    public void notifyFinished() {
        if (listener != null) {
            listener.onHintFinished(this);
        }
    }

    /**
     * Unlike a click, this charges no coins and doubles the price only while uses remain.
     */
    public void applyUse() {
        usageCount++;
        if (maxUses == usageCount) {
            rootView.setVisibility(View.GONE);
            notifyFinished();
        }
        else
        {
            price *= 2;
            priceView.setText(String.valueOf(price));
        }
    }

    public boolean canAfford()
    {
        return (price <= PreferenceStore.getInstance(rootView.getContext()).getInt("coinsEarnedValue", 0));
    }
	public void activate() {  }

    public void setListener(HintListener listener){
		this.listener = listener;
    }
    public interface HintListener
    {
        void onHintUsed(int type, Hint hintUsed);
        void onHintFinished(Hint hint);
        void onInsufficientCoins();
    }
}
