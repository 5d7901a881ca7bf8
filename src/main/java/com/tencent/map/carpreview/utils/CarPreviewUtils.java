/*
 * Static helpers that read the API key from the app manifest meta-data, hex-encode an MD5 digest
 * and compute the bearing between two map coordinates. getDirection runs through computeDistance,
 * which calls Location.distanceBetween for the bearing and then replaces the distance slot with
 * its own haversine result.
 */
package com.tencent.map.carpreview.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.security.MessageDigest;

public class CarPreviewUtils {

    public static String getCarPreviewKey(Context context) {
        if (context == null) {
            return "";
        }
        String keyName = "com.tencent.map.carpreview.api_key";
        String key = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // GET_META_DATA is needed for info.metaData to be filled; a failed lookup such as
            // NameNotFoundException is caught below and leaves the key empty.
            ApplicationInfo info =
                    packageManager.getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != info.metaData) {
                key = info.metaData.getString(keyName);
            }
            // 通用地图sdk的key适配下
            if (TextUtils.isEmpty(key) && null != info.metaData) {
                key = info.metaData.getString("TencentMapSDK");
            }
        } catch (Exception e) {
            Log.d("car_preview", "get car preview key: error:" + e.getMessage());
        }
        // Returns an empty string on a null context, missing meta-data or an exception, but null
        // when meta-data exists and holds neither entry, since Bundle.getString returns null for
        // absent keys.
        return key;
    }

    public static String md5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] md5code = md.digest(data);
            StringBuilder hexStr = new StringBuilder("");
            int b;
            for (int i = 0; i < md5code.length; i++) {
                b = (0xFF & md5code[i]);
                // Bytes below 16 give a single hex digit and are zero-padded, e.g. 0x0A becomes
                // "0a", so the 16-byte digest always yields 32 characters.
                if (b <= 0xF) {
                    String hex = Integer.toHexString(b);
                    if (hex.length() == 1) {
                        hex = "0" + hex;
                    }
                    hexStr.append(hex);
                } else {
                    hexStr.append(Integer.toHexString(b));
                }
            }
            String result = hexStr.toString();
            result = result.toLowerCase();
            result = result.trim();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static float getDirection(LatLng src, LatLng dst) {
        if (src == null || dst == null) {
            return 0F;
        }
        // Location.distanceBetween writes the distance to index 0, the initial bearing to 1 and
        // the final bearing to 2, so the array needs at least two slots for the bearing to be
        // written.
        float[] results = new float[3];
        computeDistance(src.latitude, src.longitude, dst.latitude, dst.longitude, results);
        // results[1] holds the initial bearing computed by Location.distanceBetween
        return results[1];
    }

    private static void computeDistance(
            double fromLatitude,
            double fromLongitude,
            double toLatitude,
            double toLongitude,
            float[] results) {
        if (results == null || results.length < 1) {
            throw new IllegalArgumentException("results is null or has length < 1");
        }
        Location.distanceBetween(fromLatitude, fromLongitude, toLatitude, toLongitude, results);
        // Overwrites the platform's distance with the haversine distance in metres; getDirection
        // reads only the bearing.
        results[0] = (float) haversineDistance(fromLatitude, fromLongitude, toLatitude, toLongitude);
    }

    private static double haversineDistance(
            double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        // Earth radius in kilometres, so the result is multiplied by 1000 below to give metres;
        // e.g. points one degree of latitude apart give about 111195 m.
        double R = 6371; // km
        double dLat = toRadians(toLatitude - fromLatitude);
        double dLon = toRadians(toLongitude - fromLongitude);
        double lat1 = toRadians(fromLatitude);
        double lat2 = toRadians(toLatitude);
        double sinDLatHalf = Math.sin(dLat / 2);
        double sinDLonHalf = Math.sin(dLon / 2);
        double a =
                sinDLatHalf * sinDLatHalf
                        + sinDLonHalf * sinDLonHalf * Math.cos(lat1) * Math.cos(lat2);
        double b = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return R * b * 1000;
    }

    private static double toRadians(double d) {
        return d * Math.PI / 180;
    }
}
