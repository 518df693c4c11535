/*
 * Holds one answer option with its text, correctness and visible and locked flags; clone and copy
 * both return a new Answer carrying all four fields, sharing the immutable text String.
 */
package com.zenlerix.model;

public class Answer {
    private String text;
    public boolean visible;
    private boolean correct;
    public boolean locked;

    @Override
    public Object clone() {
    	return(copy());
    }

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}

	public Answer copy() {
		Answer a = new Answer();
		a.text = this.text;
		a.correct = this.correct;
		a.visible = this.visible;
		a.locked = this.locked;
		return a;
	}
    
}
