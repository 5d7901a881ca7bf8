/*
 * Plain coordinate holder used both for request inputs and for points decoded from responses, with
 * an optional POI id.
 */
package com.tencent.map.navi.agent.data;

/**
 * 地点对象
 */
public class SearchLatLng {

    public String poiID; // poiID

    public double lat; // 纬度

    public double lng; // 经度

    public SearchLatLng(double lat, double lng, String poiID) {
        this.lat = lat;
        this.lng = lng;
        this.poiID = poiID;
    }

    /**
     * Leaves poiID null, so DrivingOptions sends no from_poi or to_poi for a point built this way.
     */
    public SearchLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public SearchLatLng() {
    }

    public String getPoiID() {
        return poiID;
    }

    public void setPoiID(String poiID) {
        this.poiID = poiID;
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

}
