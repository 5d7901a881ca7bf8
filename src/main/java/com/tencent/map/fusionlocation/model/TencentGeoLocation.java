package com.tencent.map.fusionlocation.model;

import android.location.Location;
import android.location.LocationManager;

import com.tencent.map.fusionlocation.LocationSignal;
import com.tencent.map.geolocation.TencentLocation;

/**
 * One fix with the status and description it came with and the time it arrived.
 */
public class TencentGeoLocation {

    private final TencentLocation location;
    private final int status;
    private final String desc;
    private final long time;

    /**
     * Status, description and time are kept as given, and the time need not match the location's
     * own time.
     */
    public TencentGeoLocation(TencentLocation location, int status, String desc, long time) {
        this.location = location;
        this.status = status;
        this.desc = desc;
        this.time = time;
    }

    /**
     * A GPS fix given from outside, with status 0 and the signal's own time. Its location is built
     * from the signal, since the next fix is compared against it.
     */
    public TencentGeoLocation(LocationSignal signal) {
        // The provider is always GPS, whatever source produced the signal, so this fix reads as a
        // satellite fix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(signal.getLatitude());
        fix.setLongitude(signal.getLongitude());
        fix.setAccuracy(signal.getAccuracy());
        fix.setSpeed(signal.getSpeed());
        fix.setBearing(signal.getBearing());
        fix.setTime(signal.getTime());
        this.location = new TencentLocation(fix, null);
        this.status = 0;
        this.desc = "OK";
        // The same signal time goes into the built fix and into this object, so the two always
        // agree here.
        this.time = signal.getTime();
    }

    public TencentLocation getLocation() {
        return location;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public long getTime() {
        return time;
    }
}
