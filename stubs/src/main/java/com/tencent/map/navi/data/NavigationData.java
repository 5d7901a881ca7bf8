// Stand-in for the navigation SDK's guidance panel data.
package com.tencent.map.navi.data;

import java.util.ArrayList;

public class NavigationData {

    private int leftDistance; // metres
    private int leftTime; // minutes
    private int remainTrafficLightCount;
    private ArrayList<TNKNaviToWayPointInfo> toWayPointInfos;

    public int getLeftDistance() {
        return leftDistance;
    }

    public void setLeftDistance(int leftDistance) {
        this.leftDistance = leftDistance;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(int leftTime) {
        this.leftTime = leftTime;
    }

    public int getRemainTrafficLightCount() {
        return remainTrafficLightCount;
    }

    public void setRemainTrafficLightCount(int remainTrafficLightCount) {
        this.remainTrafficLightCount = remainTrafficLightCount;
    }

    public ArrayList<TNKNaviToWayPointInfo> getToWayPointInfos() {
        return toWayPointInfos;
    }

    public void setToWayPointInfos(ArrayList<TNKNaviToWayPointInfo> toWayPointInfos) {
        this.toWayPointInfos = toWayPointInfos;
    }
}
