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

    public int getLeftTime() {
        return leftTime;
    }

    public int getRemainTrafficLightCount() {
        return remainTrafficLightCount;
    }

    public ArrayList<TNKNaviToWayPointInfo> getToWayPointInfos() {
        return toWayPointInfos;
    }
}
