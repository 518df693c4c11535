package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.best.horror.movies.quiz.game.R;
import com.kovacnicaCmsLibrary.CmsHelper;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;

/**
 * Where coins are got and spent: a video for watchVideo coins (granted when the CMS reports the
 * video watched) and all questions unlocked for getMoreQuestions coins.
 */
public class ShopDialog extends Dialog {

    public interface ShopListener {
        void onQuestionsUnlocked();
    }

    ShopListener shopListener;
    View unlockQuestionsContainer;

    public ShopDialog(Context context) {
        super(context, R.style.AnimatingDialog);
    }

    public void setShopListener(ShopListener shopListener) {
        this.shopListener = shopListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) findViewById(R.id.videoRewardCoinsTextView)).setText(getContext().getString(R.string.watchVideo));
        ((TextView) findViewById(R.id.coinsNeededTextView)).setText(getContext().getString(R.string.getMoreQuestions));
        findViewById(R.id.watchVideoContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CmsHelper.showActionAd(getContext(), getContext().getString(R.string.cms_video))) {
                    Toast.makeText(getContext(), getContext().getString(R.string.videoError), Toast.LENGTH_SHORT).show();
                }
            }
        });
        unlockQuestionsContainer = findViewById(R.id.unlockQuestionsContainer);
        if (PreferenceStore.getInstance(getContext()).getBoolean("unlockAllQuestionsValue", false)) {
            unlockQuestionsContainer.setVisibility(View.GONE);
        }
        unlockQuestionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockQuestions();
            }
        });
    }

    private void unlockQuestions() {
        int price = Integer.valueOf(getContext().getString(R.string.getMoreQuestions));
        int coins = PreferenceStore.getInstance(getContext()).getInt("coinsEarnedValue", 0);
        if (coins >= price) {
            PreferenceStore.getInstance(getContext()).saveInt("coinsEarnedValue", coins - price);
            QuizManager.getInstance().unlockAllQuestions(getContext());
            unlockQuestionsContainer.setVisibility(View.GONE);
            if (shopListener != null) {
                shopListener.onQuestionsUnlocked();
            }
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
        }
    }
}
