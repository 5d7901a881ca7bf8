// Stand-in for the location SDK's motion estimate (kind of movement and its confidence).
package com.tencent.map.geolocation;

public class TencentMotion {

    private int subType;
    private double subConfidence;

    public int getSubType() {
        return subType;
    }

    /** 0 to 1. */
    public double getSubConfidence() {
        return subConfidence;
    }
}
