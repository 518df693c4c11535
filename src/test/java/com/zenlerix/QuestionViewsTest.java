/*
 * Drives PlayEndlessModeActivity under Robolectric through each kind of question view:
 * multiple-choice rows, the letter puzzle, the scratch picture with its hand animation and hint,
 * houses that are paid to open, the sharpen hint, and picture or text questions with a text
 * overlay. Each test resets AppState, starts the endless activity, and uses AppState.show to put a
 * chosen question index into a chosen layout and type. It then clicks or touches the views and
 * checks views, stored preferences and coins. The tests call idle(ms) wherever an answer or
 * animation finishes on a delay.
 */
package com.zenlerix;

import static com.zenlerix.AppState.answerChoice;
import static com.zenlerix.AppState.coins;
import static com.zenlerix.AppState.createdFrom;
import static com.zenlerix.AppState.hint;
import static com.zenlerix.AppState.idle;
import static com.zenlerix.AppState.show;
import static com.zenlerix.AppState.startEndless;
import static com.zenlerix.AppState.typeLetters;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.answers.ScratchTile;
import com.zenlerix.core.help.ScratchHint;
import com.zenlerix.core.help.SharpenHint;
import com.zenlerix.customComponents.OutOfCoinsDialog;
import com.zenlerix.customComponents.ScratchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionViewsTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void multipleChoiceNeedsEveryRightAnswerAndShowsThemAfterAMiss() {
        PlayEndlessModeActivity play = startEndless();
        QuizManager.getInstance().putValue("maxBadAnswers", "1");
        show(play, 8, R.layout.only_text_question_item, "only_type"); // 2 right, 3 wrong
        ViewGroup rows = play.answerView.findViewById(R.id.root);
        // Question 8 has five answers but only three rows, so the search below needs at least one
        // right answer among the rows shown.
        assertEquals(3, rows.getChildCount());

        int right = -1;
        // The loop stops at the first row whose text is one of the two right answers; if none is
        // shown, right stays -1 and getChildAt(-1) below gives null.
        for (int i = 0; i < rows.getChildCount() && right < 0; i++) {
            String text = ((TextView) rows.getChildAt(i).findViewById(R.id.answerText)).getText().toString();
            if (text.equals("Nosferatu") || text.equals("Dracula")) {
                right = i;
            }
        }
        rows.getChildAt(right).performClick();
        assertTrue(PlayActivity.inputEnabled); // one of two right answers: the question goes on
        // One wrong pick then ends the question: input is shut off and every row is coloured,
        // right rows with the correct background and the rest with the incorrect one.
        answerChoice(play, false);
        assertFalse(PlayActivity.inputEnabled);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String text = ((TextView) rows.getChildAt(i).findViewById(R.id.answerText)).getText().toString();
            int expected = text.equals("Nosferatu") || text.equals("Dracula") ? R.drawable.answer_btn_correct : R.drawable.answer_btn_incorrect;
            assertEquals(expected, createdFrom(rows.getChildAt(i).findViewById(R.id.answerBackground)));
        }
        assertEquals(2, play.livesLeft);
    }

    @Test
    public void letterPuzzleFillsSlotsErasesAndAcceptsTheRightWord() {
        PlayEndlessModeActivity play = startEndless();
        show(play, 9, R.layout.house_question_item, "housesType"); // THE RING
        LinearLayout slots = play.answerView.findViewById(R.id.answerContainer);
        RecyclerView tiles = play.answerView.findViewById(R.id.letterLayout);
        // THE RING has eight characters counting the space, matching the eight slots.
        assertEquals(8, slots.getChildCount());
        assertEquals(16, tiles.getAdapter().getItemCount());

        // The last two letters are swapped, so every slot is filled but the word is wrong.
        typeLetters(play, "THE RIGN");
        idle(2000);
        assertTrue(PlayActivity.inputEnabled); // a full wrong word blinks and stays editable
        // Each erase empties the last filled slot: the first clears slot 7 (the misplaced N) and
        // the second clears slot 6, leaving THE RI for NG to complete.
        play.answerView.findViewById(R.id.backErase).performClick();
        idle(300);
        assertEquals("", ((TextView) slots.getChildAt(7).findViewById(R.id.letter)).getText().toString());
        play.answerView.findViewById(R.id.backErase).performClick();
        idle(300);
        typeLetters(play, "NG");
        // Input shuts off as soon as the last right letter lands, before any delay has passed.
        assertFalse(PlayActivity.inputEnabled);
        idle(3000);
        // The solved puzzle adds 6 coins, written as 2 * 3, to the 150 the reset state starts
        // with.
        assertEquals(150 + 2 * 3, coins(play));
    }

    @Test
    public void scratchRevealsPastTheFreeShareAndShowsTheHandTwiceAtMost() {
        PlayEndlessModeActivity play = startEndless();
        show(play, 1, R.layout.scratch_question_item, "scratchType");
        ScratchView scratch = ((ScratchTile) play.tile).scratchView;
        ScratchHint scratchHint = hint(play, ScratchHint.class);
        // The test paints the scratch layer directly: black makes it fully opaque, and later
        // transparent columns stand for scratched-off area.
        Bitmap layer = scratch.scratchBitmap;
        layer.eraseColor(Color.BLACK);
        // With the layer all black, a touch leaves the scratch hint visible; only the reveal
        // further down changes it.
        touch(scratch);
        idle(250);
        assertEquals(View.VISIBLE, scratchHint.rootView.getVisibility());
        // the first scratch hides the hand and stops it
        View hand = play.currentQuestionView.findViewById(R.id.grebGreb);
        assertEquals(View.GONE, hand.getVisibility());
        idle(1500);
        // Hiding the hand is not enough; the animator itself must have stopped, checked after 1.5
        // s of idle time.
        assertFalse(((ScratchTile) play.tile).handAnimator.isStarted());
        // shown again, the hand goes with the next scratch
        play.tile.showHint();
        // showHint() above counts each showing in the stored scratchHintShowValue, which now reads
        // 2, the most the hand is shown; the later show() proves this by leaving the hand GONE.
        assertEquals(2, PreferenceStore.getInstance(play).getInt("scratchHintShowValue", 0));
        assertEquals(View.VISIBLE, hand.getVisibility());
        touch(scratch);
        assertEquals(View.GONE, hand.getVisibility());
        idle(1500);
        assertFalse(((ScratchTile) play.tile).handAnimator.isStarted());

        // width * 6 / 10 truncates, so a 101-pixel layer clears columns 0 to 59 (606 / 10 = 60
        // columns), the left 60 percent of the picture.
        for (int x = 0; x < layer.getWidth() * 6 / 10; x++) {
            for (int y = 0; y < layer.getHeight(); y++) {
                layer.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        touch(scratch);
        idle(250); // the reveal activates the scratch hint, which blinks
        assertEquals(View.INVISIBLE, scratchHint.rootView.getVisibility());

        show(play, 1, R.layout.scratch_question_item, "scratchType");
        // This is the third scratch question, and the hand has already been shown twice, so it
        // stays GONE.
        assertEquals(View.GONE, play.currentQuestionView.findViewById(R.id.grebGreb).getVisibility());

        // a picture name with no drawable scratches the launcher icon
        QuizManager.getInstance().questions.get(1).setImageName("no_such_picture.png");
        // The next show() meets the name just set on the loaded question; the width check proves
        // only that some bitmap was drawn.
        show(play, 1, R.layout.scratch_question_item, "scratchType");
        assertTrue(((ScratchTile) play.tile).scratchView.backgroundBitmap.getWidth() > 0);
    }

    /**
     * Sends only ACTION_DOWN at (10, 10), with the same down and event time; no UP follows, so the
     * view sees a scratch begin but not end.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void housesOpenFreeThenForDoublingPricesAndAskForCoins() {
        PlayEndlessModeActivity play = startEndless();
        show(play, 1, R.layout.house_question_item, "housesType");
        ViewGroup row = play.currentQuestionView.findViewById(R.id.row1);
        // Seven houses sit in the first row; the costs array covers the first six, and the seventh
        // is kept for the out-of-coins check.
        assertEquals(7, row.getChildCount());
        // Three houses open free, then the price doubles from 10 (10, 20, 40), so the seventh
        // costs 80, as asserted below.
        int[] costs = {0, 0, 0, 10, 20, 40};
        // Starts from the current balance rather than a constant, so the running total matches
        // whatever balance the reset state gives.
        int expected = coins(play);
        for (int i = 0; i < costs.length; i++) {
            row.getChildAt(i).performClick();
            expected -= costs[i];
            assertEquals(expected, coins(play));
            // An opened house becomes INVISIBLE rather than GONE, so it keeps its space and the
            // other houses in the row do not shift.
            assertEquals(View.INVISIBLE, row.getChildAt(i).getVisibility());
        }
        TextView price = row.getChildAt(6).findViewById(R.id.coinsNeeded);
        assertEquals("80", price.getText().toString());

        // Sets 79 coins, one short of the 80 price, so the click must not open the house.
        PreferenceStore.getInstance(play).saveInt("coinsEarnedValue", 79);
        row.getChildAt(6).performClick();
        // ShadowDialog gives the last dialog shown, which must be the out-of-coins prompt.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OutOfCoinsDialog);
        assertEquals(View.VISIBLE, row.getChildAt(6).getVisibility());
    }

    @Test
    public void sharpenShowsTheFilteredPictureThenLessThenNone() {
        PlayEndlessModeActivity play = startEndless();
        show(play, 1, R.layout.sharpen_question_item, "sharpenType");
        ImageView picture = play.currentQuestionView.findViewById(R.id.imagePreview);
        Bitmap high = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        SharpenHint sharpen = hint(play, SharpenHint.class);
        // A large balance is set first, so the clicks below cannot fail for lack of coins.
        PreferenceStore.getInstance(play).saveInt("coinsEarnedValue", 1000);
        sharpen.rootView.performClick();
        Bitmap low = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // assertNotSame compares identity: each click must put a new bitmap object in the
        // ImageView rather than change the old one in place.
        assertNotSame(high, low);
        sharpen.rootView.performClick();
        Bitmap original = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertNotSame(low, original);
        // After the second step the original picture shows, and the hint button is GONE, so there
        // is no third step.
        assertEquals(View.GONE, sharpen.rootView.getVisibility());
    }

    @Test
    public void imageAndTextQuestionsWithTheQuestionTextOverlay() {
        PlayEndlessModeActivity play = startEndless();
        show(play, 2, R.layout.no_cover_question_item, "noCoverType");
        ImageView picture = play.currentQuestionView.findViewById(R.id.imagePreview);
        // The picture starts as the q_mask drawable, not as the question's own image.
        assertEquals(R.drawable.q_mask, shadowOf(picture.getDrawable()).getCreatedFromResId());
        View overlay = play.currentQuestionView.findViewById(R.id.overElement);
        assertEquals(View.GONE, overlay.getVisibility());
        // showHideImage toggles the overlay: one click shows it, and the next hides it again.
        play.currentQuestionView.findViewById(R.id.showHideImage).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        play.currentQuestionView.findViewById(R.id.showHideImage).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        show(play, 0, R.layout.only_text_question_item, "only_type");
        // In the text-only layout, question 0 shows its own text exactly as stored.
        assertEquals(QuizManager.getInstance().questions.get(0).getText(),
                ((TextView) play.currentQuestionView.findViewById(R.id.questionText)).getText().toString());
    }
}
