package com.tencent.map.carpreview.utils;

import android.content.Context;

/**
 * String values kept in private SharedPreferences files.
 */
public class PreferenceUtils {

    /**
     * Returns "" when nothing is stored under key.
     */
    public static String getString(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String prefsName, String key, String value) {
        // apply() updates the in-memory value at once and writes the file later, so a following
        // getString already returns value.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
