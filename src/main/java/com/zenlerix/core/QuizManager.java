/*
 * Keeps quiz state in one process-wide instance: config strings in values, the question list, the
 * indices of unlocked questions in myQuestions, and a current index. myQuestions is saved through
 * PreferenceStore as an int list under "myQuestionsValue". unlockAllQuestions records the unlock
 * flag, then appends every question index past the free share in random order.
 */
package com.zenlerix.core;

import android.content.Context;

import com.zenlerix.model.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class QuizManager {
    public HashMap<String, String> values = new HashMap<>();
    public ArrayList<Question> questions = new ArrayList<>();
    public ArrayList<Integer> myQuestions = new ArrayList<>();
    public int currentIndex;
    private static QuizManager instance;

    private QuizManager() {

    }

    public static QuizManager getInstance() {
        if (instance == null) instance = new QuizManager();
        return instance;
    }

    public boolean putValue (String key, String val)
    {
        // Returns true once the put completes; false only if put throws.
        boolean result = false;

        try {
            values.put(key, val);
            result = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public String getValue (String key)
    {
        return values.get(key);
    }

    public void saveMyQuestions(Context context)
    {
        PreferenceStore.getInstance(context).saveIntList("myQuestionsValue", myQuestions);
    }

    public void unlockAllQuestions(Context con)
    {
        // The flag is saved even when myQuestions is empty and no indices are added.
        PreferenceStore.getInstance(con).saveBoolean("unlockAllQuestionsValue", true);
        if (getInstance().myQuestions.size() > 0)
        {
            int allQuestionsCount = getInstance().questions.size();
            // The free share is truncated: 40 questions at 25 percent gives 10, so indices 10 to
            // 39 are added; 33 at 10 percent gives 3.3, which becomes 3. A missing
            // "freeQuestionsPercent" value makes Integer.valueOf throw.
            int freeQuestionsCount = (int) (((float)allQuestionsCount / 100) * Integer.valueOf(getInstance().getValue("freeQuestionsPercent")));
            ArrayList<Integer> unlockQuestion = new ArrayList<>();
            for (int i = freeQuestionsCount; i < allQuestionsCount; i++)
            {
                unlockQuestion.add(i);
            }
            // Shuffling makes the appended indices come in random order rather than ascending.
            Collections.shuffle(unlockQuestion);
            for (int k = 0; k < unlockQuestion.size(); k++)
            {
                getInstance().myQuestions.add(unlockQuestion.get(k));
            }
            getInstance().saveMyQuestions(con);
        }
    }
}
