/*
 * Shared steps for the Robolectric tests. reset clears the singletons, idle advances the main
 * looper in frame-sized slices, and the start helpers build on one another, with startEndless
 * calling startMenu and follow. The remaining helpers reach into PlayActivity's package-visible
 * fields to show a chosen question, find a hint, and answer by tapping views as a player would.
 */
package com.zenlerix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;
import com.telvoza.alarm.RewardManager;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizConfig;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;
import com.zenlerix.core.help.Hint;
import com.zenlerix.model.Answer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Test helpers. Robolectric keeps static fields from one test to the next, and the app's
 * singletons hold the previous test's Application: reset() starts them anew, as a new process
 * would.
 */
public final class AppState {

    private AppState() {
    }

    public static void reset() throws Exception {
        for (Class<?> singleton : new Class<?>[]{QuizManager.class, PreferenceStore.class, SoundManager.class,
                RewardManager.class, QuizConfig.class}) {
            // Each listed class must declare a static field named instance, or getDeclaredField
            // throws NoSuchFieldException; setting it to null drops the instance left over from
            // the previous test.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // A static flag as well, so it is cleared here too.
        PlayActivity.inputEnabled = false;
    }

    /** Lets the main looper run for the given time, a display frame (16 ms) at a time. */
    public static void idle(long millis) {
        // For example, 100 ms runs as six 16 ms slices and a final 4 ms one: 96 + 4.
        for (long left = millis; left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
        }
    }

    public static ActivityController<MainActivity> startMenu() {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        // setup() gives no window focus, so it is sent by hand after the first 100 ms.
        menu.windowFocusChanged(true);
        // the loading overlay fills its bar, then fades out
        idle(1000);
        return menu;
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // Built from the very intent that was sent, so the new activity gets its extras.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        idle(100);
        return controller;
    }

    /** Starts endless mode from the menu. */
    public static PlayEndlessModeActivity startEndless() {
        MainActivity menu = startMenu().get();
        ((ViewGroup) menu.findViewById(R.id.centralContainer)).getChildAt(0).performClick();
        return follow(menu, PlayEndlessModeActivity.class).get();
    }

    /** Shows the given question in the given kind of question view, as loadNextQuestion does. */
    public static void show(PlayActivity play, int question, int layout, String kind) {
        // Bypasses the activity's own question order, so any index into the loaded list can be
        // shown.
        play.currentQuestion = QuizManager.getInstance().questions.get(question);
        play.currentQuestionView = play.inflater.inflate(layout, null);
        play.currentQuestionView.setTag(kind);
        play.questionContainer.removeAllViews();
        play.questionContainer.addView(play.currentQuestionView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        play.setupHelpViews();
        idle(100);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Hint> T hint(PlayActivity play, Class<T> kind) {
        // Returns the first help item of the given class or a subclass; if there is none, it
        // throws AssertionError.
        for (Hint hint : play.helpItems) {
            if (kind.isInstance(hint)) {
                return (T) hint;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName());
    }

    public static int createdFrom(View view) {
        // The resource id the background drawable was made from, which lets tests check which
        // drawable a view shows.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    public static int coins(Activity activity) {
        return PreferenceStore.getInstance(activity).getInt("coinsEarnedValue", 0);
    }

    /** Taps the right answers of a multiple-choice question, or its first wrong one. */
    public static void answerChoice(PlayActivity play, boolean correctly) {
        ViewGroup rows = play.answerView.findViewById(R.id.root);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String text = ((TextView) rows.getChildAt(i).findViewById(R.id.answerText)).getText().toString();
            // With correctly true, every correct row is tapped, for questions with several right
            // answers; with false, only the first wrong row is tapped and the method returns.
            if (isCorrect(play, text) == correctly) {
                rows.getChildAt(i).performClick();
                if (!correctly) {
                    return;
                }
            }
        }
    }

    private static boolean isCorrect(PlayActivity play, String text) {
        for (Answer answer : play.currentQuestion.answers) {
            // Matched by text; if two answers have the same text, the first one decides.
            if (answer.getText().equals(text)) {
                return answer.isCorrect();
            }
        }
        throw new AssertionError("no answer " + text);
    }

    /** Taps the letter tiles of a puzzle, one per non-space character of the word. */
    public static void typeLetters(PlayActivity play, String word) {
        RecyclerView tiles = play.answerView.findViewById(R.id.letterLayout);
        // Spaces are dropped, so "the end" is typed as six taps.
        for (char c : word.replace(" ", "").toCharArray()) {
            for (int j = 0; j < tiles.getChildCount(); j++) {
                View tile = tiles.getChildAt(j);
                TextView letter = tile.findViewById(R.id.letter);
                // Only tiles whose letter is visible count, and a letter with no such tile is
                // skipped without failing.
                if (letter.getVisibility() == View.VISIBLE && letter.getText().toString().equals(String.valueOf(c))) {
                    tile.performClick();
                    // Each tap gets 300 ms of looper time before the next letter is looked for.
                    idle(300);
                    break;
                }
            }
        }
    }
}
