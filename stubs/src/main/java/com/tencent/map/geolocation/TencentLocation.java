// Stand-in for the location SDK's fix: an Android Location with its change from the fix before it.
package com.tencent.map.geolocation;

import android.location.Location;

/**
 * The heading (getDirection) is the fix's bearing, since this stand-in reads no compass. There is
 * no motion estimate (getMotion is null) and every fix counts as outdoors.
 */
public class TencentLocation {

    private final Location fix;
    private final Location previous;

    /** previous may be null for the first fix. */
    public TencentLocation(Location fix, Location previous) {
        this.fix = fix;
        this.previous = previous;
    }

    public double getLatitude() {
        return fix.getLatitude();
    }

    public double getLongitude() {
        return fix.getLongitude();
    }

    /** Metres. */
    public float getAccuracy() {
        return fix.getAccuracy();
    }

    /** Degrees; 0 when the fix has none. */
    public float getBearing() {
        return fix.getBearing();
    }

    public double getDirection() {
        return fix.getBearing();
    }

    /** m/s. */
    public float getSpeed() {
        return fix.getSpeed();
    }

    /** ms since the epoch. */
    public long getTime() {
        return fix.getTime();
    }

    /** The provider's name, such as "gps" or "network". */
    public String getSourceProvider() {
        return fix.getProvider();
    }

    /** Satellites used, from the fix's extras; -1 when unknown. */
    public int getGpsQuality() {
        return fix.getExtras() == null ? -1 : fix.getExtras().getInt("satellites", -1);
    }

    /** 0: outdoors. */
    public int getInOutStatus() {
        return 0;
    }

    public TencentMotion getMotion() {
        return null;
    }

    /** Turn since the previous fix in degrees, -180 to 180; 0 for the first fix. */
    public double getDeltaAngle() {
        if (previous == null) {
            return 0;
        }
        double delta = (fix.getBearing() - previous.getBearing()) % 360;
        return delta > 180 ? delta - 360 : delta < -180 ? delta + 360 : delta;
    }

    /** Change of speed since the previous fix in m/s; 0 for the first fix. */
    public double getDeltaSpeed() {
        return previous == null ? 0 : fix.getSpeed() - previous.getSpeed();
    }
}
