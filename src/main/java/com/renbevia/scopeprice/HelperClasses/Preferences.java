/*
 * Reads and writes string settings by key; each call opens the same private preferences file by
 * name.
 */
package com.renbevia.scopeprice.HelperClasses;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app, kept in one private SharedPreferences file.
 */
public class Preferences {

    private static final String FILE_NAME = "scopeprice_preferences";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a key that was never set.
     */
    public static String getMyPreference(Context context, String key) {
        return get(context).getString(key, "");
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background, so a read
     * straight after this call already sees the new value.
     */
    public static void setMyPreference(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
