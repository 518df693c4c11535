/*
 * load reads the whole asset as one UTF-8 string, parses it, and then rebuilds the caller's list
 * in place, so everyone holding that list sees the new questions.
 */
package com.zenlerix.loader;

import android.content.Context;

import com.zenlerix.model.Answer;
import com.zenlerix.model.Question;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Fills the question list from assets/questions.json: an array of questions, each with its text,
 * image name ("" for none), order (difficulty 1 to 3) and answers (text, correct). The list is
 * filled anew, in file order, so saved question indexes keep pointing at the same questions.
 */
public class QuestionLoader {

    public static final String QUESTIONS_FILE = "questions.json";

    Context context;
    ArrayList<Question> questions;

    public QuestionLoader(Context context, ArrayList<Question> questions) {
        this.context = context;
        this.questions = questions;
    }

    public void load() throws IOException, JSONException {
        // Parsed before clear, so a file that isn't valid JSON throws and leaves the old list
        // untouched.
        JSONArray items = new JSONArray(readAsset());
        questions.clear();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            Question question = new Question();
            // The index is the position in the file: the third entry gets 2.
            question.setIndex(i);
            question.setText(item.getString("text"));
            // A missing image key means no image. A missing text, order or answers key throws
            // JSONException with the list already cleared and only partly refilled.
            question.setImageName(item.optString("image", ""));
            question.setOrder(item.getInt("order"));
            JSONArray answers = item.getJSONArray("answers");
            for (int k = 0; k < answers.length(); k++) {
                Answer answer = new Answer();
                answer.setText(answers.getJSONObject(k).getString("text"));
                answer.setCorrect(answers.getJSONObject(k).getBoolean("correct"));
                question.answers.add(answer);
            }
            questions.add(question);
        }
    }

    private String readAsset() throws IOException {
        InputStream in = context.getAssets().open(QUESTIONS_FILE);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            // Decoded only after all bytes are collected, so a multi-byte character split across
            // two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
