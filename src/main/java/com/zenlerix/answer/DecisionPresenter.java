/*
 * Base class for answer presenters, holding the listener and current question and offering no-op
 * hooks for subclasses to override; AnswerListener reports each tap, the final result, the reveal
 * of correct answers and the move to the next question.
 */
package com.zenlerix.answer;

import android.content.Context;

import com.zenlerix.core.help.Hint;
import com.zenlerix.model.Question;

public class DecisionPresenter {

    public interface AnswerListener {

        public void onResult(boolean isCorrectAnswerGiven);

        public void onAdvance(boolean isCorrectAnswerGiven, boolean isTimeOutAnswered);

        public void onCorrectAnswer();

        public void onWrongAnswer();

        public void onRevealCorrect();
    }

    AnswerListener listener;
    Question question;
    public void setListener(AnswerListener listener)
    {
        this.listener = listener;
    }

    public void bindQuestion(Question q, Context context)
    {

    }

    public void applyLifeline(Hint hint)
    {

    }

    public void showCorrectAnswers()
    {

    }

    public void lockAnswering()
    {

    }
}
