/*
 * Current Unix time in whole seconds, truncated and narrowed to int.
 */
package com.tencent.map.carpreview.utils;

public class TimeUtils {
    public static int getCurrentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
