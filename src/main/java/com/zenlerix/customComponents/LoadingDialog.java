/*
 * Username prompt: an empty entry shows an error toast and leaves the dialog open, and any other
 * entry goes to the leaderboard store to be registered.
 */
package com.zenlerix.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.core.QuizConfig;

/**
 * Asks for a username and registers it through the leaderboard store. The result comes back
 * through the store's listener, whose owner dismisses this dialog.
 */
public class LoadingDialog extends Dialog {

    EditText usernameInput;

    public LoadingDialog(Context context) {
        super(context, R.style.AnimatingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_username);
        // Looked up only in onCreate, so the field is null until the dialog has been shown.
        usernameInput = findViewById(R.id.usernameInput);
        findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so an entry of only spaces counts as empty, and the trimmed name
                // is the one that gets registered.
                String username = usernameInput.getText().toString().trim();
                if (username.length() == 0) {
                    Toast.makeText(getContext(), getContext().getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
                } else {
                    // Each tap with a non-empty name calls registerUser again, since the dialog
                    // stays open until it is closed elsewhere.
                    QuizConfig.getInstance(getContext()).getStore().registerUser(username);
                }
            }
        });
    }
}
