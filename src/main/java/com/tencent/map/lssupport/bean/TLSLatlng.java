/*
 * Serializable coordinate value with optional altitude and POI fields. It defines no equals or
 * hashCode, so two instances with the same numbers compare equal only if they are the same object.
 */
package com.tencent.map.lssupport.bean;

import java.io.Serializable;

/**
 * 经纬度点，可带海拔和POI信息
 */
public class TLSLatlng implements Serializable {
    private static final long serialVersionUID = 2409164389286537741L;

    private double latitude;//纬度
    private double longitude;//经度
    private double altitude;//海拔
    private String poiId;//POI id
    private String poiName;//POI名称

    public TLSLatlng() {
    }

    /**
     * Leaves altitude at 0.0 and both POI fields null; RouteDataCodec.decodePoints builds its
     * points this way.
     */
    public TLSLatlng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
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

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    /**
     * Altitude is left out, so two points that differ only in altitude print the same; null POI
     * fields print as null.
     */
    @Override
    public String toString() {
        return "TLSLatlng{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", poiId='" + poiId + '\'' +
                ", poiName='" + poiName + '\'' +
                '}';
    }
}
