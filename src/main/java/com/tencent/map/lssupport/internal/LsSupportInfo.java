/*
 * Holds SDK-wide constants (role codes, debug default, version) and small helpers that need no
 * business state.
 */
package com.tencent.map.lssupport.internal;

import android.content.Context;

/**
 * 通用相关信息类，不涉及具体业务逻辑
 */
public final class LsSupportInfo {
    // 默认情况下不打印友好性info
    public static final boolean DEFAULT_DEBUG = BuildConfig.FLAG_FALSE;
    // 角色为司机
    public static final int ROLE_DRIVER = 1;
    // 角色为乘客
    public static final int ROLE_PASSENGER = 2;
    //SDK版本
    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;

    // app的包名
    public static String getAppPackageName(Context context) {
        // A null context yields the literal "unknown" instead of throwing.
        if (context == null) {
            return "unknown";
        }
        return context.getPackageName();
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
