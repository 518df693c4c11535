/*
 * Increments a launch counter kept in shared preferences under the package name plus
 * "_onCreateCounter", stopping once it exceeds 1, so the stored value only ever takes 0, 1 or 2.
 */
package com.zenlerix.core;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchCounter {

    private static LaunchCounter instance = new LaunchCounter();
    private static SharedPreferences preferences;

    public LaunchCounter() {
    }

    public static LaunchCounter getInstance() {
        return instance;
    }

    public void countLaunch(Context con, SharedPreferences sharedPreferences) {
        // Initialize shared preferences
        if(sharedPreferences == null){
            // With no preferences supplied, a private file named after the package is used, and
            // that choice is kept in the static field for later calls.
            preferences = con.getSharedPreferences(con.getPackageName(),Context.MODE_PRIVATE);
        }
        else{
            preferences = sharedPreferences;
        }
        // Increment the onCreate counter until it passes 1
        String statistics = "_onCreateCounter";
        int counter = preferences.getInt(con.getPackageName()+statistics,0);
        // Traced: stored 0 becomes 1, 1 becomes 2, and 2 is left unchanged.
        if (counter <= 1)
        {
            preferences.edit().putInt(con.getPackageName() + statistics,preferences.getInt(con.getPackageName() + statistics,0) + 1).apply();
        }
    }
}
