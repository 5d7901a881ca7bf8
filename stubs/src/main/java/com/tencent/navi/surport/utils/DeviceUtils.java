// Stand-in for the support library's device id: a random id made once per install and kept in preferences.
package com.tencent.navi.surport.utils;

import android.content.Context;

import java.util.UUID;

public class DeviceUtils {

    public static String getImei(Context context) {
        String id = SharePreferencesUtil.get(context, "navi_surport_device", "device_id");
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharePreferencesUtil.save(context, "navi_surport_device", "device_id", id);
        }
        return id;
    }
}
