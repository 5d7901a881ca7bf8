// Stand-in for the navigation SDK's one named stretch of a route (point index range and length).
package com.tencent.map.navi.data;

public class RouteSegment {

    private int startNum;
    private int endNum;
    private int distance; // metres
    private String roadName;

    public int getStartNum() {
        return startNum;
    }

    public void setStartNum(int startNum) {
        this.startNum = startNum;
    }

    public int getEndNum() {
        return endNum;
    }

    public void setEndNum(int endNum) {
        this.endNum = endNum;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }
}
