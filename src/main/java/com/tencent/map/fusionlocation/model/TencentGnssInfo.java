package com.tencent.map.fusionlocation.model;

/**
 * Satellite information as the location manager reported it.
 */
public class TencentGnssInfo {

    /**
     * Held as a plain Object, so readers must cast it to whatever type was stored.
     */
    private Object gnssInfo;

    public Object getGnssInfo() {
        return gnssInfo;
    }

    public void setGnssInfo(Object gnssInfo) {
        this.gnssInfo = gnssInfo;
    }
}
