/*
 * Wraps one private shared-preferences file named after the package plus ".PREF_NAME", through a
 * lazily created singleton. Strings, booleans and ints are written with apply() and read with
 * caller-supplied defaults. Writing the coin count under "coinsEarnedValue" notifies the single
 * registered listener, and reading it falls back to an integer string resource instead of the
 * caller's default. Int lists are stored as a count under the key plus one entry per index.
 */
package com.zenlerix.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.best.horror.movies.quiz.game.R;

import java.util.ArrayList;

public class PreferenceStore {

    private static PreferenceStore      instance;
    Context context;
    PrefsListener listener;

    private final SharedPreferences preferences;

    public SharedPreferences getPreferences() {
        return preferences;
    }

    private PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + ".PREF_NAME", Context.MODE_PRIVATE);
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (null == instance) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public interface PrefsListener
    {
        void onCoinsChanged();
    }

    public void setListener(PrefsListener listener)
    {
        // Holds one listener; setting another replaces the previous one.
        this.listener = listener;
    }

    public void saveString(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String value)
    {
        return preferences.getString(key, value);
    }

    public void saveBoolean(String key, boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean value)
    {
        return preferences.getBoolean(key, value);
    }

    public void saveInt(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();

        // Only the coin key triggers the callback, and only after the write has been queued.
        if(key.equals("coinsEarnedValue") && listener != null)
        {
            listener.onCoinsChanged();
        }
    }

    public int getInt(String key, int value)
    {
        if(key.equals("coinsEarnedValue"))
        {
            // The supplied default is ignored for coins, and Integer.valueOf throws
            // NumberFormatException if the resource string is not a whole number.
            return preferences.getInt(key, Integer.valueOf(context.getString(R.string.initialNumOfCoins)));
        }
        else
        {
            return preferences.getInt(key, value);
        }
    }

    public void saveIntList(String key, ArrayList<Integer> intList)
    {
        SharedPreferences.Editor editor = preferences.edit();

        // The old length is read first so that each old indexed entry is removed before the new
        // list is written.
        int listSize = preferences.getInt(key, 0);

        for(int k=0; k<listSize; k++)
        {
            editor.remove(key+String.valueOf(k));
        }
        if(listSize == intList.size())
        {
            editor.putInt(key, 0);
        }

        editor.apply();

        // Layout example: key "q" and list [5, 9] are stored as q=2, q0=5, q1=9.
        editor.putInt(key, intList.size());
        for(int i=0; i<intList.size(); i++)
        {
            editor.putInt(key+String.valueOf(i), intList.get(i));
        }

        editor.apply();
    }

    public ArrayList<Integer> getIntList(String key)
    {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // A missing count gives an empty list, and a missing indexed entry reads as 0.
        int listSize = preferences.getInt(key, 0);
        for(int i=0; i<listSize; i++)
        {
            list.add(preferences.getInt(key+String.valueOf(i), 0));
        }

        return list;
    }
}
