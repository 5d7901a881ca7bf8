// Stand-in for the support library's file logger (sync engine 006): writes to android.util.Log.
package com.tencent.navi.surport.logutil;

import android.util.Log;

/**
 * A message is written when its useLevel is not above the level set with setLogLevel.
 */
public class TLog {

    private static volatile boolean initialized;
    private static volatile int logLevel = 1;

    public static void init(String path, String packageName, String version, long maxSize) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, int useLevel, String msg) {
        if (useLevel <= logLevel) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, int useLevel, String msg) {
        if (useLevel <= logLevel) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, int useLevel, String msg) {
        if (useLevel <= logLevel) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, int useLevel, String msg) {
        if (useLevel <= logLevel) {
            Log.e(tag, msg);
        }
    }
}
