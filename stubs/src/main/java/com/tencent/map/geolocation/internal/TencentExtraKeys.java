// Stand-in for the location SDK's extra settings: the shared context, the coordinate transform, the mock filter.
package com.tencent.map.geolocation.internal;

import android.content.Context;

/**
 * wgs84ToGcj02 copies the point unchanged, as the real transform does outside mainland China; this
 * stand-in has no offset table for inside it.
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
        gcj[0] = wgs[0];
        gcj[1] = wgs[1];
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
