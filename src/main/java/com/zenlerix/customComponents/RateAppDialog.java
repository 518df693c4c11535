/*
 * show() is the gate: it reads the disabled flag and the launch count from the given preferences
 * and the first install time from the package manager. It passes to Dialog.show only when both
 * waits are over. onCreate wires two buttons, and both end in disable, which stores the flag and
 * dismisses the dialog. After either tap, show() never opens the prompt again for those
 * preferences.
 */
package com.zenlerix.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

import com.best.horror.movies.quiz.game.R;

/**
 * Asks the player to rate the app, once it has been installed daysUntilPrompt days and launched
 * launchesUntilPrompt times. A rating of minStarsForStore or more opens the store page, a lower
 * one a mail to feedbackMail; rating or declining sets APP_RATER_DISABLED in the given preferences.
 */
public class RateAppDialog extends Dialog {

    public static final String DISABLED_KEY = "APP_RATER_DISABLED";

    Activity activity;
    SharedPreferences preferences;
    int daysUntilPrompt;
    int launchesUntilPrompt;
    int minStarsForStore;
    String feedbackMail;

    public RateAppDialog(Activity activity, SharedPreferences preferences, int daysUntilPrompt,
                         int launchesUntilPrompt, int minStarsForStore, String feedbackMail) {
        super(activity, R.style.AnimatingDialog);
        this.activity = activity;
        this.preferences = preferences;
        this.daysUntilPrompt = daysUntilPrompt;
        this.launchesUntilPrompt = launchesUntilPrompt;
        this.minStarsForStore = minStarsForStore;
        this.feedbackMail = feedbackMail;
    }

    /** Shows the prompt only while it is not disabled and the wait is over. */
    @Override
    public void show() {
        if (!preferences.getBoolean(DISABLED_KEY, false) && waitIsOver()) {
            super.show();
        }
    }

    private boolean waitIsOver() {
        // LaunchCounter counts the launches in the same preferences.
        int launches = preferences.getInt(activity.getPackageName() + "_onCreateCounter", 0);
        // If the package can't be found, the install time counts as 0, so the age is the whole
        // clock value and the days condition holds.
        long installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            installed = 0;
        }
        // Both conditions must hold. The 24L makes the product a long, so large day counts don't
        // overflow int; for example, 3 days gives 3 × 86,400,000 = 259,200,000 ms.
        return launches >= launchesUntilPrompt
                && System.currentTimeMillis() - installed >= daysUntilPrompt * 24L * 60 * 60 * 1000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        final RatingBar ratingBar = findViewById(R.id.rating);
        findViewById(R.id.rateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // getRating is a float compared with the int threshold, so with minStarsForStore 4
                // a rating of 3.5 goes to mail and 4.0 goes to the store.
                if (ratingBar.getRating() >= minStarsForStore) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                } else {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackMail));
                }
                // A missing store or mail app only logs the exception; the prompt is still
                // disabled below.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Disabled after any rating, whichever intent was chosen and whether or not it
                // started.
                disable();
            }
        });
        findViewById(R.id.neverButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disable();
            }
        });
    }

    private void disable() {
        preferences.edit().putBoolean(DISABLED_KEY, true).apply();
        dismiss();
    }
}
