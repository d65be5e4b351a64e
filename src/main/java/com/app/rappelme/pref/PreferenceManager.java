/*
 * A process-wide singleton over one private SharedPreferences file; it keeps no Context, so every
 * read and write takes one and opens the file by name. Reads fall back to the given default when
 * the key is missing.
 */
package com.app.rappelme.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and session, in one SharedPreferences file.
 */
public class PreferenceManager {

    private static final String PREF_NAME = "rappelme_prefs";
    private static PreferenceManager instance;

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public void saveBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // later read in the same process already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
