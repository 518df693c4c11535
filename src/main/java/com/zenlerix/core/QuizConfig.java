/*
 * Lazily creates one instance holding a leaderboard store built from the first context passed. It
 * also copies the "quizName" value from QuizManager into a static field, so that value must be put
 * there before the first getInstance call or quizName stays null.
 */
package com.zenlerix.core;

import android.content.Context;

public class QuizConfig
{
	public static String quizName;

	private static QuizConfig instance;

	public com.leaderboard.LeaderboardStore getStore() {
		return store;
	}

	com.leaderboard.LeaderboardStore store;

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
		store = new com.leaderboard.LeaderboardStore(con);
		quizName = QuizManager.getInstance().getValue("quizName");
	}
}
