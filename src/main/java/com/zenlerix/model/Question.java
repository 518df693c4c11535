/*
 * Holds a question's text, image name, time limit, points, order, index and answers, and sorts
 * questions by ascending order.
 */
package com.zenlerix.model;

import java.util.ArrayList;

public class Question implements Comparable<Question> {

	private String text;
	private String imageName; // we use this for images
	
	public int timeLimit;
	public int points;
	private int order;
	private int index;
	
	public ArrayList<Answer> answers = new ArrayList<Answer>();
	
	public void setIndex(int index) {
		this.index = index;
	}
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	/**
	 * Returns the live list itself, so callers' changes alter this question's answers.
	 */
	public ArrayList<Answer> getAnswers() {
		return answers;
	}
	
	@Override
	public int compareTo(Question q2) {
		return compareWith(q2);
	}
	
	public int compareWith(Question question) {
		// Negative when this question comes first: orders 3 and 7 give -4; equal orders give 0.
		return this.order - question.order;
	}
}
