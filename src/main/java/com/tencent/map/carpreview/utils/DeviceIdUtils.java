/*
 * Produces a device identifier, preferring the telephony device id and otherwise falling back to a
 * random UUID that getImei keeps in preferences, so repeated calls can return the same value.
 */
package com.tencent.map.carpreview.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceIdUtils {

    public static String getDeviceId(Context ctx) {
        if (ctx == null)
            return "";
        String devId = "";
        TelephonyManager manager = (TelephonyManager) ctx.getSystemService(
                Context.TELEPHONY_SERVICE);

        if(manager == null){
            return getImei(ctx);
        }

        // getDeviceId can throw SecurityException without the phone-state permission; any failure
        // is treated as no id and falls back to getImei.
        try {
            devId = manager.getDeviceId();
        } catch (SecurityException ex) {
            devId = "";
        } catch (Exception ex) {
            devId = "";
        }

        if (devId == null || devId.equals(""))
            devId = getImei(ctx);

        return devId;
    }


    public static String getImei(Context context){
        String imei = PreferenceUtils.getString(context, "imei", "key_imei");
        if(imei == null || imei.equals("")){
            UUID uuid = UUID.randomUUID();
            if(uuid == null){
                imei = System.currentTimeMillis() + "";
            }else{
                imei = uuid.toString();
            }
            // Written with the same arguments as the read above, so that a later call can find it
            // instead of generating a new one.
            PreferenceUtils.putString(context, "imei", "key_imei", imei);
        }
        return imei;
    }
}
