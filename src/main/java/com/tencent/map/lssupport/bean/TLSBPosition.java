/*
 * Carries one location fix: coordinates, altitude, accuracy, bearing, velocity, time, provider,
 * city code, extra text and a mock flag. Setters for accuracy, velocity and bearing ignore
 * out-of-range input, so the previous value stays. clone copies the fix through Object.clone or,
 * if that throws, field by field through the setters.
 */
package com.tencent.map.lssupport.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class TLSBPosition implements Serializable, Cloneable {

    /**
     * Provider string constants; the provider field defaults to "" and is never checked against
     * them.
     */
    public static final String GPS_PROVIDER = "gps";
    public static final String NETWORK_PROVIDER = "network";
    public static final String GPS_DR_PROVIDER = "gps_dr";
    public static final String NETWORK_DR_PROVIDER = "network_dr";
    private static final long serialVersionUID = 4360992554117139562L;
    // 定位Provider
    private String provider = "";
    // 纬度
    private double latitude = 0.0;
    // 经度
    private double longitude = 0.0;
    // 海拔
    private double altitude = 0.0;
    // 精度
    private float accuracy = 0.0f;
    // 方向角(-1为无效)
    private float bearing = -1.0f;
    // 速度
    private float velocity = 0.0f;
    // 定位时间
    private long time = 0;
    // 城市代码
    private String cityCode = "";
    // 额外位置信息
    private String extraInfo = "";

    /**
     * Defaults to 0 and is stored and cloned as any int, with no range check.
     */
    private int mMockGPS = 0;

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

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

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    /**
     * Negative values are dropped, so a rejected call leaves the last accepted accuracy, starting
     * from 0.
     */
    public void setAccuracy(float accuracy) {
        if (accuracy < 0)
            return;
        this.accuracy = accuracy;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getBearing() {
        return bearing;
    }

    /**
     * A heading outside 0..360 is ignored, so the field keeps its previous value.
     */
    public void setBearing(float bearing) {
        if (bearing < 0.0f || bearing > 360.0f) {
            return;
        }
        this.bearing = bearing;
    }

    public float getVelocity() {
        return velocity;
    }

    /**
     * As with accuracy, a negative speed is ignored and the previous value kept.
     */
    public void setVelocity(float velocity) {
        if (velocity < 0)
            return;
        this.velocity = velocity;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getMockGPS() {
        return mMockGPS;
    }

    public void setMockGPS(int mockGPS) {
        mMockGPS = mockGPS;
    }

    @Override
    @NonNull
    public TLSBPosition clone() {
        TLSBPosition clone;
        try {
            // Object.clone keeps the runtime class and copies field references, so a subclass
            // instance clones as that subclass.
            clone = (TLSBPosition) super.clone();
        } catch (CloneNotSupportedException e) {
            // Passing values back through the setters keeps them intact: they came from an
            // instance whose setters already filtered them. The default bearing of -1, which
            // setBearing rejects, equals the new instance's own default.
            clone = new TLSBPosition();
            clone.setAccuracy(this.accuracy);
            clone.setAltitude(this.altitude);
            clone.setBearing(this.bearing);
            clone.setCityCode(this.cityCode);
            clone.setLatitude(this.latitude);
            clone.setLongitude(this.longitude);
            clone.setExtraInfo(this.extraInfo);
            clone.setProvider(this.provider);
            clone.setTime(this.time);
            clone.setVelocity(this.velocity);
            clone.setMockGPS(this.mMockGPS);
            e.printStackTrace();
        }
        return clone;
    }
}
