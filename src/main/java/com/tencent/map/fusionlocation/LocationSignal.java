/*
 * Plain holder for one fix supplied from outside the device. TencentGeoLocation's signal
 * constructor copies every field into an Android GPS Location and uses the time field as its own
 * arrival time.
 */
package com.tencent.map.fusionlocation;

/**
 * A GPS fix from outside the device's own location: degrees, metres, m/s, and ms since the epoch.
 */
public class LocationSignal {

    /**
     * Each field stays 0 until its setter runs. A signal that never had setTime called therefore
     * yields a location, and a TencentGeoLocation, stamped at 0.
     */
    private double latitude;
    private double longitude;
    private float accuracy;
    private float speed;
    private float bearing;
    private long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
