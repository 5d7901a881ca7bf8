// Stand-in for the support library's device helper (sync engine 006, search 008): the device's Android id.
package com.tencent.navi.surport.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
