/*
 * Serializable bean for one way point of a driver's trip, tying a passenger order id to a point
 * type, coordinates, a POI id and an icon string; no field is checked.
 */
package com.tencent.map.lssupport.bean;

import java.io.Serializable;

/**
 * 司机端途经点信息：所属乘客订单、点类型(1上车点 2下车点)和位置
 */
public class TLSDWayPointInfo implements Serializable {
    private static final long serialVersionUID = -7715268733090143382L;

    private String pOrderId;//乘客订单id
    /**
     * Plain int with no range check; any value other than the two listed in the class comment is
     * stored as is.
     */
    private int wayPointType;//点的类型
    private double lat;//纬度
    private double lng;//经度
    private String poiId;//POI id
    private String image;//途经点图标

    /**
     * The accessors are named getpOrderId and setpOrderId with a lowercase p, so callers must use
     * that exact spelling.
     */
    public String getpOrderId() {
        return pOrderId;
    }

    public void setpOrderId(String pOrderId) {
        this.pOrderId = pOrderId;
    }

    public int getWayPointType() {
        return wayPointType;
    }

    public void setWayPointType(int wayPointType) {
        this.wayPointType = wayPointType;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
