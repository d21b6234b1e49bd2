/*
 * Reads and writes strings in the app's default shared preferences, returning an empty string for
 * a missing key; setString saves with apply, which writes in the background.
 */
package com.obritia.loanappmanagment.Provider;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefManager {

    private final Context context;

    public PrefManager(Context context) {
        this.context = context;
    }

    public String getString(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public void setString(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
