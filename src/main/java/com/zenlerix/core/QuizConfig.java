package com.zenlerix.core;

import android.content.Context;

public class QuizConfig
{
	public static String quizName;

	private static QuizConfig instance;

	public com.storage.LocalStore getStore() {
		return store;
	}

	com.storage.LocalStore store;

	public static QuizConfig getInstance(Context con)
	{
		if(instance == null)
		{
			instance = new QuizConfig(con);
		}

		return instance;
	}

	private QuizConfig(Context con)
	{
		store = new com.storage.LocalStore(con);
		// quizName is read once, on first construction, so the value must be put into QuizManager
		// before that.
		quizName = QuizManager.getInstance().getValue("quizName");
	}
}
