// Stand-in for the navigation SDK's route search point (a coordinate with an optional place id and name).
package com.tencent.map.navi.data;

public class NaviPoi {

    private double latitude;
    private double longitude;
    private String poiId;
    private String poiName;
    private int searchNaviPoiType;

    public NaviPoi(double latitude, double longitude, String poiId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.poiId = poiId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPoiId() {
        return poiId;
    }

    public String getPoiName() {
        return poiName;
    }

    public int getSearchNaviPoiType() {
        return searchNaviPoiType;
    }
}
