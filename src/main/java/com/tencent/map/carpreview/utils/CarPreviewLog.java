/*
 * Debug and error logging under one tag, both silenced unless the static debugEnabled flag is set
 * to true.
 */
package com.tencent.map.carpreview.utils;

import android.util.Log;

public class CarPreviewLog {

    public static boolean debugEnabled = false;

    public static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d("PreviewMapManager", msg);
        }
    }

    public static void logError(String msg) {
        if (debugEnabled) {
            Log.e("PreviewMapManager", msg);
        }
    }
}
