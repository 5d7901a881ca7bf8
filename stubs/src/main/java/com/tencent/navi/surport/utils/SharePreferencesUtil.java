// Stand-in for the support library's preference helper: strings kept in the named SharedPreferences.
package com.tencent.navi.surport.utils;

import android.content.Context;

public class SharePreferencesUtil {

    public static String get(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void save(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
