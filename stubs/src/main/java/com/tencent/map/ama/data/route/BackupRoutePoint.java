// Stand-in for the navigation SDK's distance and time left on a backup route.
package com.tencent.map.ama.data.route;

public class BackupRoutePoint {

    private String routeID;
    private int remaingTime; // minutes
    private int remaingDistance; // metres
    private int remainTrafficLightCount;

    public String getRouteID() {
        return routeID;
    }

    public int getRemaingTime() {
        return remaingTime;
    }

    public int getRemaingDistance() {
        return remaingDistance;
    }

    public int getRemainTrafficLightCount() {
        return remainTrafficLightCount;
    }
}
