// Stand-in for the location SDK's extra settings: the shared context, the WGS-84 to GCJ-02 transform, the mock filter.
package com.tencent.map.geolocation.internal;

import android.content.Context;

/**
 * wgs84ToGcj02 takes {lat, lng} and applies the published GCJ-02 datum offset (Krasovsky
 * ellipsoid) inside mainland China's bounding box; outside it the point is copied unchanged.
 */
public final class TencentExtraKeys {

    private static volatile Context sContext;
    private static volatile boolean sMockLocationFilter;

    private TencentExtraKeys() {
    }

    public static Context getScontext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static boolean wgs84ToGcj02(double[] wgs, double[] gcj) {
        double lat = wgs[0];
        double lng = wgs[1];
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            gcj[0] = lat;
            gcj[1] = lng;
            return true;
        }
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double x = lng - 105.0;
        double y = lat - 35.0;
        double common = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + common + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + common + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        gcj[0] = lat + dLat * 180.0 / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        gcj[1] = lng + dLng * 180.0 / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return true;
    }

    /** When enabled, TencentLocationManager drops mock fixes. */
    public static void enableMockLocationFilter(boolean enable) {
        sMockLocationFilter = enable;
    }

    public static boolean isMockLocationFilterEnabled() {
        return sMockLocationFilter;
    }
}
