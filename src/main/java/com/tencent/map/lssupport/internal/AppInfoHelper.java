/*
 * Static holder for app-wide values, plus helpers that read the key, the app label and the version
 * name through the PackageManager. When a value is missing, the readers return an empty string or
 * a fallback.
 */
package com.tencent.map.lssupport.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.lssupport.bean.TLSAccount;

/**
 * App级别的全局信息，由TLSConfigPreference.initGlobal填充一次
 */
public final class AppInfoHelper {

    // manifest中配置的key
    public static String apiKey;
    // 设备标识
    public static String imei;
    // 应用名
    public static String appName;
    // 应用版本
    public static String appVersion;

    private AppInfoHelper() {
    }

    /**
     * 读取manifest的meta-data中的地图key（TencentMapSDK），没有时为空串
     */
    public static String readApiKey(Context context) {
        // Any failure, including a missing package, is logged under the passenger account and ends
        // in an empty string, the same result as a key absent from meta-data.
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                key = info.metaData.getString("TencentMapSDK");
            }
        } catch (Exception e) {
            Logger.errLog(TLSAccount.PASSENGER, "read api key error:" + e.getMessage());
        }
        return key != null ? key : "";
    }

    public static String readAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        // A null label falls back to the package name from LsSupportInfo.
        return label != null ? label.toString() : LsSupportInfo.getAppPackageName(context);
    }

    public static String readAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // An unknown package and a null versionName both give an empty string.
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
