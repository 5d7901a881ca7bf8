/*
 * Plain holder used both for location uploads and for parsed pull results. Every field defaults to
 * 0, or null for routeId.
 */
package com.tencent.map.locussynchro.model;

/**
 * 一个同步位置点；路线吸附字段（routeId、pointIndex、bind*）在没有路线时为空
 */
public class SynchroLocation {

    private double latitude;//纬度
    private double longitude;//经度
    /**
     * Sent as "radius" in uploads and read back from "radius".
     */
    private float accuracy;//精度，米
    private float bearing;//方向，度
    private float speed;//速度，米/秒
    private double altitude;//海拔
    /**
     * Uploads send this value as loctime unchanged. parseRecents fills it by multiplying the
     * server's seconds by 1000.
     */
    private long time;//时间，毫秒
    /**
     * RequestBuilder adds the route block only when this is non-empty.
     */
    private String routeId;//所在路线ID
    /**
     * An unset index reads 0, the same as the first route point. parseRecents sets it only for the
     * passenger side on the current route.
     */
    private int pointIndex;//吸附点在路线上的下标
    /**
     * The bind fields are always sent in uploads, as 0 when no route snapping was set.
     */
    private double bindLatitude;//吸附到路线上的纬度
    private double bindLongitude;//吸附到路线上的经度
    private float bindBearing;//吸附到路线上的方向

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

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public double getBindLatitude() {
        return bindLatitude;
    }

    public void setBindLatitude(double bindLatitude) {
        this.bindLatitude = bindLatitude;
    }

    public double getBindLongitude() {
        return bindLongitude;
    }

    public void setBindLongitude(double bindLongitude) {
        this.bindLongitude = bindLongitude;
    }

    public float getBindBearing() {
        return bindBearing;
    }

    public void setBindBearing(float bindBearing) {
        this.bindBearing = bindBearing;
    }
}
