/*
 * Checks every in-game hint against an endless run started in setUp with 1000 coins. Each test
 * loads a known question with show (an index into the questions, a layout and a type), finds the
 * hint with hint, clicks its rootView and reads coins, the price label, the clock and the answer
 * views. The prices seen are 10 then 20 for more time, 30 then 60 for removing wrong answers, 30
 * for a letter and 200 for scratch or skip; the last test shows that a hint dearer than the
 * balance charges nothing and opens OutOfCoinsDialog.
 */
package com.zenlerix;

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

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.core.PreferenceStore;
import com.zenlerix.core.answers.ScratchTile;
import com.zenlerix.core.help.AddAnswerHint;
import com.zenlerix.core.help.AddLetterHint;
import com.zenlerix.core.help.AddTimeHint;
import com.zenlerix.core.help.RemoveWrongHint;
import com.zenlerix.core.help.ScratchHint;
import com.zenlerix.core.help.SkipHint;
import com.zenlerix.customComponents.OutOfCoinsDialog;
import com.zenlerix.model.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HintsTest {

    private PlayEndlessModeActivity play;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        play = startEndless();
        // 1000 coins covers every price used below, so only the last test, which lowers the
        // balance, ever runs short.
        PreferenceStore.getInstance(play).saveInt("coinsEarnedValue", 1000);
    }

    /**
     * Reads the price label inside a hint's view, which shows what the next use costs.
     */
    private static String price(View hint) {
        return ((TextView) hint.findViewById(R.id.coinsForHint)).getText().toString();
    }

    @Test
    public void addTimeAddsFiveSecondsUpToTheFullTimeAndDoublesItsPrice() {
        show(play, 0, R.layout.only_text_question_item, "only_type");
        // The clock is set up and updated again for the question just shown, so the 8 s idled
        // below are taken off its time.
        play.configureTimer();
        play.onTimeUpdate(play.timeLeft);
        idle(8000);
        AddTimeHint addTime = hint(play, AddTimeHint.class);
        long before = play.timeLeft;
        // 8 s into a 20 s window about 12 s are left; adding 5 s gives 17 s, still under the full
        // time.
        addTime.rootView.performClick();
        assertEquals(before + 5000, play.timeLeft);
        assertEquals(990, coins(play));
        // The first use cost 10 coins and the price now reads 20.
        assertEquals("20", price(addTime.rootView));
        idle(400);
        // 400 ms later about 16.6 s are left, and 16.6 + 5 passes 20, so the time is capped at
        // maxTimeLeft and 20 coins are charged, leaving 970.
        addTime.rootView.performClick();
        assertEquals(play.maxTimeLeft, play.timeLeft);
        assertEquals(970, coins(play));
    }

    @Test
    public void removeWrongHidesWrongAnswersAndGoesAtItsLastUse() {
        show(play, 0, R.layout.only_text_question_item, "only_type"); // 1 right of 4
        RemoveWrongHint removeWrong = hint(play, RemoveWrongHint.class);
        ViewGroup rows = play.answerView.findViewById(R.id.root);
        // Two clicks cost 30 and then 60, and with one right answer of four, one wrong answer is
        // left on screen.
        removeWrong.rootView.performClick();
        removeWrong.rootView.performClick();
        int hidden = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.INVISIBLE) {
                hidden++;
                // Only wrong answers are hidden: the right answer, The Shining, never is.
                assertFalse(((TextView) rows.getChildAt(i).findViewById(R.id.answerText)).getText().toString().equals("The Shining"));
            }
        }
        assertEquals(2, hidden);
        assertEquals(1000 - 30 - 60, coins(play));
        assertEquals(View.GONE, removeWrong.rootView.getVisibility());
        // After this second use the hint is hidden and also taken out of helpItems.
        assertFalse(play.helpItems.contains(removeWrong));
    }

    @Test
    public void addAnswerShowsARightAnswer() {
        show(play, 3, R.layout.only_text_question_item, "only_type"); // 2 right of 5
        AddAnswerHint addAnswer = hint(play, AddAnswerHint.class);
        addAnswer.rootView.performClick();
        ViewGroup rows = play.answerView.findViewById(R.id.root);
        int shown = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A right answer revealed by the hint shows the answer_btn_correct background; of the
            // two right answers only one is shown.
            if (createdFrom(rows.getChildAt(i).findViewById(R.id.answerBackground)) == R.drawable.answer_btn_correct) {
                shown++;
            }
        }
        assertEquals(1, shown);
        assertEquals(View.GONE, addAnswer.rootView.getVisibility());
    }

    @Test
    public void addLetterPlacesTheNextRightLetter() {
        show(play, 1, R.layout.sharpen_question_item, "sharpenType"); // PSYCHO
        // The idle gives the letter time to land before the slot is read; the hint cost 30.
        hint(play, AddLetterHint.class).rootView.performClick();
        idle(400);
        LinearLayout slots = play.answerView.findViewById(R.id.answerContainer);
        assertEquals("P", ((TextView) slots.getChildAt(0).findViewById(R.id.letter)).getText().toString());
        assertEquals(970, coins(play));

        // after a whole word the next right letter is the first of the next word
        show(play, 9, R.layout.house_question_item, "housesType"); // THE RING
        // The first word is typed right, so the hint's letter goes into slot 4 (slot 3 is the gap
        // between the words).
        typeLetters(play, "THE");
        hint(play, AddLetterHint.class).rootView.performClick();
        idle(400);
        slots = play.answerView.findViewById(R.id.answerContainer);
        assertEquals("R", ((TextView) slots.getChildAt(4).findViewById(R.id.letter)).getText().toString());

        // a wrong letter before the gap: erasing back to it keeps the right letters before it
        show(play, 9, R.layout.house_question_item, "housesType");
        // The R at slot 2 is wrong, so the hint erases back to it and puts E there, giving THE in
        // the first three slots.
        typeLetters(play, "THRIN"); // THR IN
        hint(play, AddLetterHint.class).rootView.performClick();
        idle(600);
        slots = play.answerView.findViewById(R.id.answerContainer);
        assertEquals("THE", letters(slots, 3));

        // the right letter's tiles were all just erased: the hint places one once they are back
        show(play, 1, R.layout.sharpen_question_item, "sharpenType"); // PSYCHO
        RecyclerView tiles = play.answerView.findViewById(R.id.letterLayout);
        String typed = "PO";
        // After P, the wrong O is typed and then every tile showing S, so no S is left among the
        // tiles when the hint is used.
        for (int j = 0; j < tiles.getChildCount(); j++) {
            if (((TextView) tiles.getChildAt(j).findViewById(R.id.letter)).getText().toString().equals("S")) {
                typed += "S";
            }
        }
        typeLetters(play, typed);
        hint(play, AddLetterHint.class).rootView.performClick();
        idle(600);
        slots = play.answerView.findViewById(R.id.answerContainer);
        // The hint erases back to the wrong O, which returns the S tiles, and then places an S
        // after the P.
        assertEquals("PS", letters(slots, 2));
    }

    private static String letters(LinearLayout slots, int count) {
        String text = "";
        for (int i = 0; i < count; i++) {
            text += ((TextView) slots.getChildAt(i).findViewById(R.id.letter)).getText().toString();
        }
        // trim drops the blank that a word gap slot adds to the text.
        return text.trim();
    }

    @Test
    public void scratchHintNeedsMoreScratchedBeforeTheNextReveal() {
        show(play, 1, R.layout.scratch_question_item, "scratchType");
        // The scratch hint raises revealPercent by 10 points over whatever was already scratched,
        // for 200 coins.
        float before = ((ScratchTile) play.tile).scratchView.revealPercent;
        hint(play, ScratchHint.class).rootView.performClick();
        assertEquals(before + 10, ((ScratchTile) play.tile).scratchView.revealPercent, 0);
        assertEquals(800, coins(play));
    }

    @Test
    public void skipMovesOnWithoutCostingALife() {
        Question current = play.currentQuestion;
        hint(play, SkipHint.class).rootView.performClick();
        idle(500);
        // Skip brings in a different question and costs 200 coins, but no life.
        assertNotSame(current, play.currentQuestion);
        assertEquals(3, play.livesLeft);
        assertEquals(800, coins(play));
    }

    @Test
    public void aHintDearerThanTheBalanceOpensOutOfCoins() {
        PreferenceStore.getInstance(play).saveInt("coinsEarnedValue", 15);
        AddTimeHint addTime = hint(play, AddTimeHint.class);
        addTime.rootView.performClick();
        // With 15 coins the first use costs 10, leaving 5.
        assertEquals(5, coins(play));
        idle(400);
        addTime.rootView.performClick();
        // The second use would cost 20, more than the 5 left, so nothing is charged and
        // OutOfCoinsDialog is shown.
        assertEquals(5, coins(play));
        assertTrue(ShadowDialog.getLatestDialog() instanceof OutOfCoinsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
