/*
 * Reads and writes the passport's private SharedPreferences file, named by NAME, for any context.
 */
package com.soldevel.passport.xdsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The passport's SharedPreferences.
 */
public class SP {
    public static final String NAME = "passport";

    private static SharedPreferences preferences(Context context) {
        // Android caches preferences per file name in a process, so each call reaches the same
        // data.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background.
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
