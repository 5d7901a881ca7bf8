// Stand-in for the navigation SDK's distance and time left to a way point.
package com.tencent.map.navi.data;

public class TNKNaviToWayPointInfo {

    private int remainDistance; // metres
    private int remainTime; // minutes
    private int pointIndex; // index of the way point in the route points
    private double originalLat;
    private double originalLng;

    public int getRemainDistance() {
        return remainDistance;
    }

    public void setRemainDistance(int remainDistance) {
        this.remainDistance = remainDistance;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public double getOriginalLat() {
        return originalLat;
    }

    public void setOriginalLat(double originalLat) {
        this.originalLat = originalLat;
    }

    public double getOriginalLng() {
        return originalLng;
    }

    public void setOriginalLng(double originalLng) {
        this.originalLng = originalLng;
    }
}
