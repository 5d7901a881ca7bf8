// Stand-in for the location SDK's utilities: asks Android whether the device has a GPS provider.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.LocationManager;

public final class TencentLocationUtils {

    private TencentLocationUtils() {
    }

    public static boolean isSupportGps(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }
}
