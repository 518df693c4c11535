/*
 * Runs one answer-spelling puzzle. It lays out one slot for each character of the question's first
 * answer and a grid of shuffled letter tiles. Whenever a tile moves into the next free slot, or a
 * slot is emptied back onto its tile, a floating copy of the letter is animated between them. The
 * string typed mirrors the slot row one character per slot, spaces included, and each filled
 * slot's tag holds its tile's index in letters, which is how erasing finds the tile to re-enable.
 * Filling the last slot runs either the correct blink, which ends in onAdvance, or the incorrect
 * blink. bindQuestion must run before any tap, since it sets context, letters and adapter.
 */
package com.zenlerix.answer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.MainActivity;
import com.zenlerix.UIApplication;
import com.zenlerix.adapter.LetterAdapter;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;
import com.zenlerix.core.help.Hint;
import com.zenlerix.model.Question;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Random;

/**
 * The question and listener it reads come from DecisionPresenter; locked gates every tap, and
 * revealed makes a completed answer count as not earned.
 */
public class AnswerPuzzleView extends DecisionPresenter {

    private RelativeLayout header;
    private RelativeLayout root;
    private RelativeLayout leftBox;
    private ImageView eraseButton;
    private RecyclerView letterList;
    /**
     * Holds the slot views in answer order, so the child at index typed.length() is the next slot
     * to fill and the one just before it is the last filled.
     */
    LinearLayout answerContainer;
    /**
     * Milliseconds for every letter flight, read from a string resource in bindQuestion;
     * lockAnswering and applyLifeline wait translateDuration * 5 / 4, e.g. 400 gives 2000 / 4 =
     * 500, so flights already started can land first.
     */
    int translateDuration = 0;

    Context context;
    /**
     * Tile letters in grid order after shuffling; a slot's tag and the adapter's enabledStates use
     * the same index into this list.
     */
    ArrayList<String> letters;
    LetterAdapter adapter;
    LayoutInflater inflater;
    /**
     * Pool for the random filler tiles that pad the grid up to 16.
     */
    String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Upper-case letters and spaces currently in the slots, one character per slot; compared with
     * the upper-cased answer to detect a completed answer.
     */
    String typed = "";
    /**
     * Set when the last slot completes the answer and cleared by lockAnswering; passed to
     * onAdvance only when revealed is false.
     */
    boolean correct = false;

    // Reference to incorrect blink handler and runnable
    Handler incorrectHandler;
    Runnable incorrectBlink;
    /**
     * Ticks of the blink: steps 1 to 6 alternate between the incorrect and normal look every 250
     * ms, and step 7 restores the normal look and stops, so the row flashes three times over about
     * 1.5 s.
     */
    int incorrectBlinkCount = 7;
    int incorrectBlinkStep = 0;

    // Reference to correct blink handler and runnable
    Handler correctHandler;
    Runnable correctBlink;
    int correctBlinkCount = 7;
    int correctBlinkStep = 0;

    /**
     * Erase button handler, wired in the constructor; it empties the last filled slot and flies
     * its letter back to the tile.
     */
    View.OnClickListener eraseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Queued blink ticks are removed first so none can repaint the row after this, and the
            // normal backgrounds are set because the blink may have stopped on the incorrect look.
            if (!locked) {
                // First, if there is a currently running incorrect blink, try to stop it
                if (incorrectHandler != null && incorrectBlink != null)
                {
                    // If the incorrect blink was dispatched to the handler, remove it
                    incorrectHandler.removeCallbacks(incorrectBlink);
                    // Update the drawables
                    leftBox.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_left", "drawable", context.getPackageName()));
                    answerContainer.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_middle", "drawable", context.getPackageName()));
                    eraseButton.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_right", "drawable", context.getPackageName()));
                }

                // Play sound
                SoundManager.getInstance(context).playSounds(new int[]{R.raw.move_letter_to_options});
                // Erase the last letter
                returnLastLetter();
            }
        }
    };

    /**
     * Finds the views in the inflated layout and sets up the letter grid with 8 columns, so 16
     * tiles fill two rows; the slot row starts with its normal backgrounds.
     */
    public AnswerPuzzleView(View contentView) {
        super();
        header = contentView.findViewById(R.id.answerHeader);
        root = contentView.findViewById(R.id.root);
        leftBox = contentView.findViewById(R.id.left);
        eraseButton = contentView.findViewById(R.id.backErase);
        eraseButton.setSoundEffectsEnabled(false);
        eraseButton.setOnClickListener(eraseClickListener);
        letterList = contentView.findViewById(R.id.letterLayout);
        letterList.setNestedScrollingEnabled(false);
        answerContainer = contentView.findViewById(R.id.answerContainer);
        GridLayoutManager mLayoutManager = new GridLayoutManager(contentView.getContext(), 8);
        letterList.setLayoutManager(mLayoutManager);
        letterList.setHasFixedSize(true);
        locked = false;

        // Reset the states of the answer container
        resetBackgrounds();
    }

    /**
     * Drawables are looked up by name at runtime; the same three normal names are used by the
     * erase handler, the blinks' even and final ticks and applyLifeline.
     */
    private void resetBackgrounds() {
        leftBox.setBackgroundResource(root.getContext().getResources().getIdentifier("answer_text_bg_left", "drawable", root.getContext().getPackageName()));
        answerContainer.setBackgroundResource(root.getContext().getResources().getIdentifier("answer_text_bg_middle", "drawable", root.getContext().getPackageName()));
        eraseButton.setBackgroundResource(root.getContext().getResources().getIdentifier("answer_text_bg_right", "drawable", root.getContext().getPackageName()));
    }

    /**
     * True once the answer is complete or answering has been locked; while true, tile taps and
     * erase do nothing and applyLifeline is refused.
     */
    boolean locked;

    /**
     * Builds the slots and tiles for a question. For answer "NO WAY", six slots are added with the
     * third as a gap, and its five letters plus eleven random fillers make 16 tiles.
     */
    @Override
    public void bindQuestion(final Question question, final Context context) {
        super.bindQuestion(question, context);

        // Duration of the letter move animation
        this.translateDuration = (Integer.valueOf(context.getString(R.string.letterTranslateDuration)));

        this.question = question;
        this.context = context;
        // Rebuilt on each bind; answer letters are upper-cased so that, once placed in typed, they
        // compare equal with the upper-cased answer in fillNextSlot.
        letters = new ArrayList<>();
        // Counts space characters so the filler loop can work out how many tiles came from the
        // answer.
        int whiteSpacesOnText = 0;

        inflater = LayoutInflater.from(context);
        // Only the first answer is used, one slot per character including spaces.
        for (int i = 0; i < question.answers.get(0).getText().length(); i++)
        {
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.answer_letters_item, null);

            // Only a space becomes a gap slot; any other character becomes a tile as it is,
            // upper-cased.
            if (question.answers.get(0).getText().charAt(i) != ' ')
            {
                String letter = String.valueOf(question.answers.get(0).getText().charAt(i)).toUpperCase();
                TextView textView = view.findViewById(R.id.letter);
                ImageView line = view.findViewById(R.id.line);
                int res_id = context.getResources().getIdentifier("letter_placeholder", "drawable", context.getPackageName());
                line.setImageResource(res_id);
                textView.setTypeface(MainActivity.gameFont);

                view.setSoundEffectsEnabled(false);
                letters.add(letter);
            }
            else
            {
                ImageView line = view.findViewById(R.id.line);
                int res_id = context.getResources().getIdentifier("letter_placeholder", "drawable", context.getPackageName());
                line.setImageResource(res_id);
                // The invisible line marks a gap slot; fillNextSlot and popLastSlot test for
                // exactly INVISIBLE to skip gaps, so another visibility value would make the gap
                // fillable.
                line.setVisibility(View.INVISIBLE);

                view.setSoundEffectsEnabled(false);
                whiteSpacesOnText++;
            }

            // Every slot, gap or not, gets the same width and margins scaled by
            // UIApplication.density, so a gap keeps the word spacing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(20 * UIApplication.density), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int)(3 * UIApplication.density);
            params.rightMargin = (int)(3 * UIApplication.density);

            view.setLayoutParams(params);
            answerContainer.addView(view);
        }

        // Pads with fillers up to 16 tiles: with 5 answer letters j runs from 5 to 15, adding 11;
        // with 16 or more answer letters the loop body never runs and the grid holds only the
        // answer letters.
        for (int j = question.answers.get(0).getText().length() - whiteSpacesOnText; j < 16; j++)
        {
            // Fillers are random and may repeat answer letters; showCorrectAnswers and
            // applyLifeline take any enabled tile with the wanted letter, so a duplicate can stand
            // in for an answer letter.
            char letter = this.alphabet.charAt(new Random().nextInt(26));
            letters.add(String.valueOf(letter));
        }

        // Shuffling mixes answer letters among fillers; tile positions and slot tags from here on
        // refer to this shuffled order.
        Collections.shuffle(letters);

        // index is the tapped tile's position in letters.
        adapter = new LetterAdapter(context, letters, new LetterAdapter.LetterListener() {
            @Override
            public void onLetterSelected(int index, View view) {
                if (!locked) {
                    // Play sound
                    SoundManager.getInstance(AnswerPuzzleView.this.context).playSounds(new int[]{R.raw.move_letter_to_answer});
                    moveLetterToAnswer(index, view);
                }
            }

            @Override
            public boolean isSelectionEnabled() {
                // Refuses selection once every slot is filled; typed holds gap spaces too, so it
                // is compared with the full answer length including spaces.
                return !(typed.length() == AnswerPuzzleView.this.question.answers.get(0).getText().length());
            }
        });
        letterList.setAdapter(adapter);

    }

    /**
     * Commits the tile's letter to the next free slot first, then animates a new TextView added to
     * root from the tile's position to that slot. The slot's own letter is hidden until the flight
     * ends so the copy appears to land in it. No animation runs when all slots are already full.
     */
    private void moveLetterToAnswer(int index, View view) {

        final TextView textView = new TextView(context);
        textView.setTextSize(10 * UIApplication.density);
        root.addView(textView);

        // fillNextSlot may complete the answer and start a blink here, before the flight begins.
        final View targetChild = fillNextSlot(index);
        if (targetChild != null) {
            textView.setText(((TextView) targetChild.findViewById(R.id.letter)).getText().toString());
            targetChild.findViewById(R.id.letter).setVisibility(View.INVISIBLE);
            textView.setVisibility(View.GONE);
            textView.setTranslationX(getAbsoluteLeft(view));
            textView.setTranslationY(getAbsoluteTop(view));
            ObjectAnimator translateX = ObjectAnimator.ofFloat(textView, "translationX", getAbsoluteLeft(view), getAbsoluteLeft(targetChild));
            // The slot's y is its top plus those of its parent and grandparent, three levels,
            // while getAbsoluteTop on the tile adds only one parent.
            ObjectAnimator translateY = ObjectAnimator.ofFloat(textView, "translationY", getAbsoluteTop(view),
                    // Seek to the line of the available child
                    targetChild.getTop() + ((View)targetChild.getParent()).getTop() +
                    ((View)targetChild.getParent().getParent()).getTop());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(translateX, translateY);
            set.setDuration(translateDuration);

            // One listener on translateY suffices since both animators share the set's duration;
            // the copy appears when flight starts, and on end or cancel it is removed from root
            // and the slot's letter is shown.
            translateY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                    targetChild.findViewById(R.id.letter).setVisibility(View.VISIBLE);
                    root.removeView(((View) ((ObjectAnimator) animation).getTarget()));
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                    targetChild.findViewById(R.id.letter).setVisibility(View.VISIBLE);
                    root.removeView(((View) ((ObjectAnimator) animation).getTarget()));
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    }

    /**
     * Writes letters[letterIndex] into the slot at typed.length() and returns that slot, or null
     * when every slot is full. A gap slot gets a space in typed and the call recurses, so for "NO
     * WAY" with "NO" typed the next tap makes typed "NO " and then fills slot 3 with the letter.
     */
    private View fillNextSlot(int letterIndex) {
        View targetChild = null;
        if (answerContainer.getChildCount()  > typed.length())
        {
            targetChild = answerContainer.getChildAt(typed.length());
            TextView textView = targetChild.findViewById(R.id.letter);
            ImageView line = targetChild.findViewById(R.id.line);

            if (line.getVisibility() == View.INVISIBLE) {
                typed += " ";
                targetChild = fillNextSlot(letterIndex);
            } else {
                typed +=  letters.get(letterIndex);
                textView.setText(letters.get(letterIndex));
                // The tag records which tile the letter came from; returnLastLetter and
                // returnAllLetters read it to fly the letter back and re-enable that tile.
                textView.setTag(letterIndex);

                // Spaces in typed line up with spaces in the answer, so this compares the whole
                // row. A match locks taps, reports onResult with true unless revealed, and runs
                // the correct blink; a full row that differs runs the incorrect blink, after which
                // isSelectionEnabled blocks taps until a letter is erased.
                if (typed.equals(question.answers.get(0).getText().toUpperCase()))
                {
                    locked = true;
                    if (listener != null)
                    {
                        listener.onResult(!revealed);
                        listener.onRevealCorrect();
                    }
                    correct = true;
                    showCorrectBlink();
                }
                else if (typed.length() == question.answers.get(0).getText().length())
                {
                    // Show incorrect blink
                    showIncorrectBlink();
                }
            }
        }
        return targetChild;
    }

    /**
     * Flashes the row on a full wrong answer; the handler and runnable are kept in fields so the
     * erase handler and applyLifeline can remove queued ticks.
     */
    private void showIncorrectBlink()
    {
        SoundManager.getInstance(this.context).playSounds(new int []{R.raw.wrong});
        incorrectBlinkStep = 0;
        incorrectHandler = new Handler();
        incorrectBlink = new Runnable() {
            public void run() {
                incorrectBlinkStep++;
                if (incorrectBlinkStep < incorrectBlinkCount)
                {
                    // Odd steps show the incorrect look and even steps the normal one.
                    if (incorrectBlinkStep % 2 == 0)
                    {
                        // Blink to normal look
                        leftBox.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_left", "drawable", context.getPackageName()));
                        answerContainer.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_middle", "drawable", context.getPackageName()));
                        eraseButton.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_right", "drawable", context.getPackageName()));
                    }
                    else
                    {
                        // Blink to incorrect look
                        leftBox.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_left_incorrect", "drawable", context.getPackageName()));
                        answerContainer.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_middle_incorrect", "drawable", context.getPackageName()));
                        eraseButton.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_right_incorrect", "drawable", context.getPackageName()));
                    }
                    // Reschedules itself; the first tick ran at once via post, so step 7 comes 1.5
                    // s after the wrong answer.
                    incorrectHandler.postDelayed(incorrectBlink, 250l);
                }
                else
                {
                    // The last tick leaves the normal look.
                    leftBox.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_left", "drawable", context.getPackageName()));
                    answerContainer.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_middle", "drawable", context.getPackageName()));
                    eraseButton.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_right", "drawable", context.getPackageName()));
                }
            }
        };
        incorrectHandler.post(incorrectBlink);
    }


    /**
     * Same three-flash pattern with the correct drawables, but its last tick calls onAdvance
     * instead of restoring the look, about 1.5 s after the answer is completed.
     */
    private void showCorrectBlink()
    {
        // Play success sound
        SoundManager.getInstance(this.context).playSounds(new int []{R.raw.correct});
        correctBlinkStep = 0;
        correctHandler = new Handler();
        correctBlink = new Runnable() {
            public void run() {
                correctBlinkStep++;
                if (correctBlinkStep < correctBlinkCount)
                {
                    if (correctBlinkStep % 2 == 0)
                    {
                        // Blink to normal look
                        leftBox.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_left", "drawable", context.getPackageName()));
                        answerContainer.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_middle", "drawable", context.getPackageName()));
                        eraseButton.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_right", "drawable", context.getPackageName()));
                    }
                    else
                    {
                        // Blink to correct look
                        leftBox.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_left_correct", "drawable", context.getPackageName()));
                        answerContainer.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_middle_correct", "drawable", context.getPackageName()));
                        eraseButton.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_right_correct", "drawable", context.getPackageName()));
                    }
                    correctHandler.postDelayed(correctBlink, 250l);
                }
                else
                {
                    if (listener != null)
                    {
                        // A revealed answer is advanced as not correct, even though fillNextSlot
                        // set correct when the reveal filled the last slot.
                        if (revealed) {
                            listener.onAdvance(false, false);
                        } else {
                            listener.onAdvance(correct, false);
                        }
                    }
                }
            }
        };
        correctHandler.post(correctBlink);
    }

    /**
     * Text of the slot emptied by the latest popLastSlot call; callers read it right after popping
     * to label the flying copy.
     */
    String erasedLetter;

    /**
     * Pops the last filled slot and animates a copy of its letter back onto its tile; only when
     * the flight ends or is cancelled is the tile re-enabled and the grid refreshed. Does nothing
     * when no slot is filled.
     */
    private void returnLastLetter() {
        View lastChild = popLastSlot();
        if (lastChild != null) {
            final TextView textView = lastChild.findViewById(R.id.letter);
            // The slot tag, a position in letters, is used as a grid child index, which relies on
            // each tile's adapter position equalling its child index.
            final View targetChild = letterList.getChildAt((int) textView.getTag());
            final int letterIndex = (int) textView.getTag();

            final TextView textViewClone = new TextView(this.context);
            textViewClone.setTextSize(20);
            root.addView(textViewClone);
            textViewClone.setText(erasedLetter);
            // The slot's letter view stays invisible until a later moveLetterToAnswer landing
            // shows it again.
            textView.setVisibility(View.INVISIBLE);
            textViewClone.setVisibility(View.GONE);
            textViewClone.setTranslationX(getAbsoluteLeft(lastChild));
            // Starts at the slot's three-level y offset, the reverse of the flight in
            // moveLetterToAnswer.
            textViewClone.setTranslationY(
                    lastChild.getTop() + ((View) lastChild.getParent()).getTop() +
                            ((View)lastChild.getParent().getParent()).getTop());

            ObjectAnimator translateX = ObjectAnimator.ofFloat(textViewClone, "translationX", getAbsoluteLeft(lastChild), getAbsoluteLeft(targetChild));
            ObjectAnimator translateY = ObjectAnimator.ofFloat(textViewClone, "translationY",
                    lastChild.getTop() + ((View)lastChild.getParent()).getTop() +
                            ((View)lastChild.getParent().getParent()).getTop()
                    , getAbsoluteTop(targetChild));
            AnimatorSet set = new AnimatorSet();
            set.playTogether(translateX, translateY);
            set.setDuration(translateDuration);

            translateY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                    root.removeView(((View) ((ObjectAnimator) animation).getTarget()));
                    // Re-enabling waits for the landing, so the tile only counts as available once
                    // its letter is back; applyLifeline waits 5/4 of the flight duration before
                    // picking tiles.
                    adapter.enabledStates.set(letterIndex, true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                    root.removeView(((View) ((ObjectAnimator) animation).getTarget()));
                    adapter.enabledStates.set(letterIndex, true);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            set.start();
        }
    }

    /**
     * Drops the last character of typed and returns the slot it occupied, or null when typed is
     * empty. A gap slot is never returned: its space is dropped and the call recurses, so for "NO
     * W" one call removes "W" and the next removes " " and "O", leaving "N".
     */
    private View popLastSlot() {
        View targetChild = null;
        if (typed.length() > 0)
        {
            typed = typed.substring(0, typed.length() - 1);
            targetChild = answerContainer.getChildAt(typed.length());

            TextView textView = targetChild.findViewById(R.id.letter);
            ImageView line = targetChild.findViewById(R.id.line);

            if (line.getVisibility() == View.INVISIBLE) {
                targetChild = popLastSlot();
            } else {
                // Empty text marks the slot free; the letter is kept in erasedLetter for the
                // caller's animation.
                erasedLetter = textView.getText().toString();
                textView.setText("");
            }

        }
        return targetChild;
    }

    /**
     * Sums getLeft of the view and each ancestor until its parent is the root view, giving an x
     * offset relative to that root.
     */
    private int getAbsoluteLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getAbsoluteLeft((View) myView.getParent());
    }

    // Top of the view plus the top of its direct parent only
    private int getAbsoluteTop(View myView) {
        // Unlike getAbsoluteLeft this does not recurse, so the result is the view's y within its
        // grandparent.
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + ((View) myView.getParent()).getTop();
    }

    /**
     * Number of letters flying back in returnAllLetters, one per translationY animator;
     * finishedAnimations counts landings against it.
     */
    int totalAnimations;
    int finishedAnimations = 0;

    /**
     * Empties every slot at once, flying all letters back to their tiles in one AnimatorSet, then
     * starts showCorrectAnswers after the last landing, or at once when nothing was typed.
     */
    private void returnAllLetters() {
        final Collection<Animator> animatorList = new ArrayList<>();
        int howMany = typed.length();

        if (howMany == 0) {
            // Go to final state as soon as possible
            showCorrectAnswers();
        } else {
            // Loops typed.length() times, but a pop that crosses a gap removes two characters: for
            // "NO W" the calls remove "W", " O", "N", and the fourth finds nothing and only logs.
            for (int i = 0; i < howMany; i++) {
                View lastChild = popLastSlot();
                if (lastChild != null) {
                    final TextView textView = lastChild.findViewById(R.id.letter);
                    final View targetChild = letterList.getChildAt((int) textView.getTag());
                    final int letterIndex = (int) textView.getTag();

                    final TextView textViewClone = new TextView(this.context);
                    textViewClone.setTextSize(20);
                    root.addView(textViewClone);
                    // The tag carries the tile index to the listener below, which reads it from
                    // the animator's target.
                    textViewClone.setTag(letterIndex);
                    textViewClone.setText(erasedLetter);
                    textView.setVisibility(View.INVISIBLE);
                    textViewClone.setVisibility(View.GONE);
                    textViewClone.setTranslationX(getAbsoluteLeft(lastChild));
                    textViewClone.setTranslationY(
                            lastChild.getTop() + ((View) lastChild.getParent()).getTop() +
                                    ((View)lastChild.getParent().getParent()).getTop());

                    ObjectAnimator translateX = ObjectAnimator.ofFloat(textViewClone, "translationX", getAbsoluteLeft(lastChild), getAbsoluteLeft(targetChild));
                    ObjectAnimator translateY = ObjectAnimator.ofFloat(textViewClone, "translationY",
                            lastChild.getTop() + ((View)lastChild.getParent()).getTop() +
                                    ((View)lastChild.getParent().getParent()).getTop()
                            , getAbsoluteTop(targetChild));
                    // Animators are added as X then Y pairs; the listener loop below depends on
                    // this order.
                    animatorList.add(translateX);
                    animatorList.add(translateY);
                    Log.i("TAG", String.valueOf(i));
                }
                else
                {
                    Log.i("TAG", String.valueOf(i));
                }
            }
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorList);
        set.setDuration(translateDuration);
        // Three letters give six animators and totalAnimations 3.
        totalAnimations = animatorList.size() / 2;
        // Only every second animator (the translationY one) gets the listener
        boolean needsTranslationClear = true;
        for (Animator a : animatorList)
        {
            // The flag starts true and flips before each test, so it is false for every X animator
            // and true for every Y, attaching one listener per letter.
            needsTranslationClear = !needsTranslationClear;
            if (needsTranslationClear) {
                a.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                        root.removeView(((View) ((ObjectAnimator) animation).getTarget()));
                        // Re-enables the tile without refreshing the grid; showCorrectAnswers
                        // refreshes it once after the last landing.
                        adapter.enabledStates.set((int) ((View) ((ObjectAnimator) animation).getTarget()).getTag(), true);
                        finishedAnimations++;
                        // The reveal starts only when the landing count reaches the number of
                        // letters.
                        if (finishedAnimations == totalAnimations) {
                            showCorrectAnswers();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        ((View) ((ObjectAnimator) animation).getTarget()).setVisibility(View.GONE);
                        root.removeView(((View) ((ObjectAnimator) animation).getTarget()));
                        adapter.enabledStates.set((int) ((View) ((ObjectAnimator) animation).getTarget()).getTag(), true);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
        set.start();
    }

    /**
     * True once lockAnswering ran; a completion after that is reported to onResult as false and
     * advanced as not correct.
     */
    boolean revealed = false;

    /**
     * Spells the answer by placing tiles itself: all tiles are enabled, then for each answer
     * letter, spaces removed, the first enabled tile with that upper-case letter is disabled and
     * flown into the next slot. The last placement completes typed, and fillNextSlot's match
     * branch locks the view and runs the correct blink.
     */
    @Override
    public void showCorrectAnswers() {
        // Enable all the selections in the adapter
        for (int i = 0; i < letterList.getChildCount(); i++) {
            // Enables by child index, taken to equal the tile position.
            adapter.enabledStates.set(i, true);
        }
        adapter.notifyDataSetChanged();

        // Spaces are left out because fillNextSlot inserts them itself when it meets a gap slot.
        String answerNopending = question.answers.get(0).getText().replaceAll("\\s+","");
        for (int i = 0; i < answerNopending.length(); i++) {
            for (int j = 0; j < letterList.getChildCount(); j++) {
                View view = letterList.getChildAt(j);
                String letter = ((TextView)view.findViewById(R.id.letter)).getText().toString();
                if (letter.equals(String.valueOf(answerNopending.charAt(i)).toUpperCase())) {
                    // Skipping disabled tiles keeps one tile from serving two occurrences of a
                    // letter, such as both O's in "NO WOO".
                    if (adapter.enabledStates.get(j)) {
                        // Selecting this view and finishing
                        adapter.enabledStates.set(j, false);
                        // The tile's tag is passed as its index into letters.
                        moveLetterToAnswer((int) view.getTag(), view);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Locks taps and marks the question revealed, then after 5/4 of the flight duration either
     * clears the slots and spells the answer, when the QuizManager value
     * showCorrectWhenAnsweredWrong is "YES", or reports a wrong result and advances at once.
     */
    @Override
    public void lockAnswering() {
        locked = true; // Disable clicks to letters while the reveal animation is playing
        revealed = true;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                correct = false;
                // In this branch the advance comes later, from the correct blink that the reveal's
                // last letter triggers, with correct passed as false since revealed is set.
                if (QuizManager.getInstance().getValue("showCorrectWhenAnsweredWrong").equals("YES"))
                {
                    returnAllLetters();
                    listener.onRevealCorrect();
                }
                else if (listener != null)
                {
                    // revealed is true here, so onResult receives false.
                    listener.onResult(!revealed);
                    listener.onRevealCorrect();
                    listener.onAdvance(correct, false);
                }
            }
        }, translateDuration * 5/4);
    }

    /**
     * Erases typed letters from the end down to the longest prefix that matches the answer
     * ignoring case, then, once they have landed, places the next right letter from an enabled
     * tile. Refused after a reveal or once answering is locked.
     */
    @Override
    public void applyLifeline(Hint lifeline) {
        // Only allow the lifeline when the question wasn't revealed and the answer isn't final yet
        if (!revealed && !locked) {

            // First, if there is a currently running incorrect blink, try to stop it
            if (incorrectHandler != null && incorrectBlink != null)
            {
                // If the incorrect blink was dispatched to the handler, remove it
                incorrectHandler.removeCallbacks(incorrectBlink);
                // Update the drawables
                leftBox.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_left", "drawable", context.getPackageName()));
                answerContainer.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_middle", "drawable", context.getPackageName()));
                eraseButton.setBackgroundResource(context.getResources().getIdentifier("answer_text_bg_right", "drawable", context.getPackageName()));
            }

            // Erase the wrong letters, starting from the last letter to the first wrong letter
            int typedLength = typed.length();
            // Length of the matching prefix: for answer "NO WAY" and typed "NO WE", N, O, the
            // space and W match, so it is 4 and only "E" is erased.
            int wrongStartIndex = 0;
            for (int i = 0; i < typedLength; i++)
            {
                if (typed.length() > i)
                {
                    String typeLetter = String.valueOf(typed.charAt(i));
                    String rightLetter = String.valueOf(question.answers.get(0).getText().charAt(i));
                    if (!typeLetter.toUpperCase().equals(rightLetter.toUpperCase()))
                    {
                        // First wrong letter
                        break;
                    }
                    // Counts a character only when it matches; the first mismatch breaks before
                    // this.
                    wrongStartIndex++;
                }
            }
            // Now erase down to wrongStartIndex
            while (typed.length() > wrongStartIndex)
            {
                // Each call clears at least one character and can also remove a space it crosses,
                // so the loop counts what is left, not the calls.
                returnLastLetter();
            }
            // We've erased all the wrong letters, now we must find/click the next right letter
            // First update the answer container view
            answerContainer.invalidate();
            // Next, select the correct letter from the selection stand, once the erased letters have
            // landed back on their tiles and these are enabled again
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    String correctLetter = question.answers.get(0).getText().substring(typed.length()).trim().substring(0, 1); // The first letter after "typed", past a word gap
                    // Next, find that letter in the letter adapter (that is still attached to the view holder)
                    for (int j = 0; j < letterList.getChildCount(); j++) {
                        View view = letterList.getChildAt(j);
                        String letter = ((TextView)view.findViewById(R.id.letter)).getText().toString();
                        // The tile text is upper-case, so the wanted letter is upper-cased too;
                        // the first enabled tile holding it is used, and nothing is placed when
                        // none is enabled.
                        if (letter.equals(correctLetter.toUpperCase())) {
                            if (adapter.enabledStates.get(j)) {
                                // Selecting this view and finishing
                                adapter.enabledStates.set(j, false);
                                adapter.notifyDataSetChanged();
                                moveLetterToAnswer((int) view.getTag(), view);
                                break;
                            }
                        }
                    }
                }
            }, typed.length() < typedLength ? translateDuration * 5 / 4 : 0);
        }
    }


}
