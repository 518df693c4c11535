/*
 * Shows a question's answers as equal-height tappable rows and scores the taps. bindQuestion keeps
 * every correct answer plus up to a configured number of wrong ones, shuffles them and renders one
 * row per answer, with each row's tag holding its index into answers. Taps, lifelines and
 * lockAnswering all share the correctCount, answering and locked state. The paths that decide the
 * question call finishQuestion, which reports to the listener and schedules the advance after a
 * delay.
 */
package com.zenlerix.answer;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.MainActivity;
import com.zenlerix.core.QuizManager;
import com.zenlerix.core.SoundManager;
import com.zenlerix.core.help.Hint;
import com.zenlerix.customComponents.AutoResizeTextView;
import com.zenlerix.model.Answer;
import com.zenlerix.model.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class AnswerDecisionView extends DecisionPresenter {

    Context context;
    ArrayList<Answer> answers;
    LayoutInflater inflater;
    int correctCount = 0;
    /**
     * Set only by lockAnswering; once true, taps and lifelines are ignored.
     */
    boolean locked = false;
    LinearLayout container;
    int badCount;
    /**
     * True until the question is decided; cleared on a wrong tap or when the required correct
     * count is reached, so later taps return early.
     */
    boolean answering;

    public AnswerDecisionView(View view)
    {
        container = view.findViewById(R.id.root);
        correctCount = 0;
        badCount = 0;
        answering = true;
    }

    @Override
    public void bindQuestion(Question question, Context context)
    {
        super.bindQuestion(question, context);
        this.context = context;

        this.question = question;

        // Config string parsed as an int; a non-numeric value throws NumberFormatException.
        int maxBadAnswers = Integer.valueOf(QuizManager.getInstance().getValue("maxBadAnswers"));
        int i = 0;
        answers = new ArrayList<Answer>();
        // staviti odgovore na view jel
        int q = 0;
        // Example: with maxBadAnswers 2 and answers C, W1, W2, W3, the list gets C, W1 and W2, so
        // W3 never appears.
        for (i = 0; i < this.question.answers.size(); i++)
        {
            // Flags are cleared on the question's own answers before copying, so rebinding a
            // reused question starts without revealed or hidden answers.
            this.question.answers.get(i).visible = false;
            this.question.answers.get(i).locked = false;
            if (this.question.answers.get(i).isCorrect()) answers.add(this.question.answers.get(i).copy());
            else
            {
                q++;
                if (q <= maxBadAnswers) answers.add( this.question.answers.get(i).copy() );
            }
        }


        inflater = LayoutInflater.from(this.context);
        // Shuffling after filtering keeps the first wrong answers in question order but places
        // them randomly among the correct ones.
        Collections.shuffle(answers);

        renderAnswers();
    }

    private void renderAnswers()
    {
        // uradicemo add svih view-soneka

        container.removeAllViews();
        // Weight sum equals row count and each row gets weight 1 with height 0, so three answers
        // each take a third of the container.
        container.setWeightSum(answers.size());
        container.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < answers.size(); i++)
        {
            RelativeLayout item = (RelativeLayout)inflater.inflate(R.layout.item_decision_answer, null);
            item.setSoundEffectsEnabled(false);
            View background = item.findViewById(R.id.answerBackground);
            background.setBackgroundResource( context.getResources().getIdentifier("answer_btn", "drawable", context.getPackageName()) );

            AutoResizeTextView answer = item.findViewById(R.id.answerText);
            answer.setText(answers.get(i).getText());
            answer.setTextColor(Color.parseColor("#" + QuizManager.getInstance().getValue("answerTextColor")));
            answer.setTypeface(MainActivity.gameFont);

            container.addView(item);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            p.weight = 1;
            item.setLayoutParams(p);
            // Row position equals list position, so the click handler and the lifeline code can
            // map a view back to its Answer.
            item.setTag(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int)v.getTag();
                    // Ignores taps after the question is decided, on an answer already revealed,
                    // or after lockAnswering.
                    if (!answering || answers.get(index).visible || locked) return;

                     if (answers.get(index).isCorrect())
                     {
                         SoundManager.getInstance(context).playSounds(new int[] {R.raw.correct});

                         answers.get(index).visible = true;
                         View b = v.findViewById(R.id.answerBackground);
                         b.setBackgroundResource( context.getResources().getIdentifier("answer_btn_correct", "drawable", context.getPackageName()) );
                         correctCount++;

                         // The question's timeLimit field serves as the number of correct picks
                         // required; with timeLimit 2 the first correct tap fires onCorrectAnswer
                         // and the second ends the question as correct.
                         if (correctCount == question.timeLimit)
                         {
                             answering = false;
                             finishQuestion(true);
                         }
                         else
                         {
                             if (listener != null)
                             {
                                 listener.onCorrectAnswer();
                             }
                         }

                     }
                     else
                     {
                         // Cleared first so any further tap during the sound or delay is ignored.
                         answering = false;
                         SoundManager.getInstance(context).playSounds(new int[] {R.raw.wrong});


                         View b = v.findViewById(R.id.answerBackground);
                         b.setBackgroundResource( context.getResources().getIdentifier("answer_btn_incorrect", "drawable", context.getPackageName()) );

                         if (listener != null)
                         {
                             listener.onWrongAnswer();
                             finishQuestion(false);

                         }

                     }
                }
            });

        }
    }

    @Override
    public void applyLifeline(Hint hint)
    {
        if (!locked)
        {
            // With one correct answer the lifeline hides a wrong answer; otherwise it reveals a
            // correct one.
            if (question.timeLimit == 1) {
                // hide one wrong answer that is still shown
                Log.i("REMOVE","ima samo jedan tacan odgovor");
                ArrayList<Integer> availableForRemoving = new ArrayList<>();
                for (int i = 0; i < this.answers.size(); i++) {
                    Answer a = this.answers.get(i);
                    if (!a.isCorrect() && !a.locked) {
                        availableForRemoving.add(i);
                        Log.i("REMOVE", "pitanje " + i + " je potencijalno za sklanjanje");
                    } else {
                        Log.i("REMOVE", "pitanje " + i + " je ili tacno ili vec sklonjeno");
                    }
                }

                // Requiring more than one candidate keeps at least one wrong answer on screen:
                // with two candidates one is hidden, with one nothing happens.
                if (availableForRemoving.size() > 1) {
                    int removed = new Random().nextInt(availableForRemoving.size());
                    Log.i("REMOVE", "Izabrano je pitanje " + availableForRemoving.get(removed) + " ");

                    // The locked flag excludes this answer from later removals and blocks taps;
                    // INVISIBLE keeps the row's space, so weights and child indices stay aligned.
                    answers.get(availableForRemoving.get(removed)).locked = true;
                    container.getChildAt(availableForRemoving.get(removed)).setVisibility(View.INVISIBLE);
                    container.getChildAt(availableForRemoving.get(removed)).invalidate();
                    container.invalidate();
                }
            } else {
                ArrayList<Integer> correct = new ArrayList<>();
                for (int i = 0; i < answers.size(); i++)
                {
                    Answer a = answers.get(i);
                    if (a.isCorrect() && !a.visible) correct.add(i);
                }

                // Capping uses one below the required count stops the hint from completing the
                // whole question alone; with timeLimit 3, maxUses is 2.
                hint.maxUses = question.timeLimit - 1;


                // Needs at least one unrevealed correct answer, since Random.nextInt throws
                // IllegalArgumentException for a bound of zero.
                int remove = new Random().nextInt(correct.size());
                answers.get(correct.get(remove)).visible = true;
                View b = container.getChildAt( correct.get(remove) ).findViewById(R.id.answerBackground);
                b.setBackgroundResource( context.getResources().getIdentifier("answer_btn_correct", "drawable", context.getPackageName()) );
                correctCount++;
                // usageCount follows correctCount, so correct taps by the player also use up the
                // hint's allowance.
                hint.usageCount = correctCount;
                if (hint.maxUses <= hint.usageCount) {
                    hint.rootView.setVisibility(View.GONE);
                    hint.notifyFinished();
                }
                if (correctCount >= question.timeLimit)
                {
                    answering = false;
                    finishQuestion(true);
                }
            }
            // The base implementation is a no-op.
            super.applyLifeline(hint);
        }
    }

    @Override
    public void showCorrectAnswers()
    {
        // Child indices match answers indices because renderAnswers adds rows in list order.
        for (int i = 0; i < container.getChildCount(); i++)
        {
            if ( answers.get(i).isCorrect() )
            {
                View v = container.getChildAt(i);
                View b = v.findViewById(R.id.answerBackground);
                b.setBackgroundResource( context.getResources().getIdentifier("answer_btn_correct", "drawable", context.getPackageName()) );
            }
        }
    }

    @Override
    public void lockAnswering()
    {
        locked = true;
        // Still answering here means the question was never decided, so it ends as incorrect.
        if (answering)
        {
            finishQuestion(false);
        }

    }

    private void finishQuestion(final boolean correct)
    {

        if (listener != null) listener.onResult(correct);

        // ako je uklipovano opcijom da treba pokazati tacan odgovor, ovdje ga triggerujemo
        if ( QuizManager.getInstance().getValue("showCorrectWhenAnsweredWrong").equals("YES") )
        {
            showCorrectAnswers();
            if (listener != null)listener.onRevealCorrect();
        }

        // The delay string resource is parsed as milliseconds; ticks every 10 ms do nothing and
        // only onFinish matters.
        new CountDownTimer(Long.valueOf(this.context.getString(R.string.delayMoveToNextQuestion)), 10) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                // The timeout flag is always false from this path; listener is not null-checked
                // here.
                listener.onAdvance(correct, false);
            }
        }.start();
    }


}
