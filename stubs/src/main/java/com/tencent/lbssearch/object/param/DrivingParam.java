// Stand-in for the route-search SDK's driving request (passenger manager 005): start and end, and the chained settings it is built with, taken and dropped.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class DrivingParam extends RoutePlanningParam {

    public enum Policy {
        LEAST_TIME, LEAST_DISTANCE
    }

    public enum Preference {
        AVOID_HIGHWAY, REAL_TRAFFIC
    }

    public DrivingParam policy(Policy policy, Preference... preferences) {
        return this;
    }

    public DrivingParam trafficSpeed(boolean trafficSpeed) {
        return this;
    }

    public DrivingParam setMultRoute(int multRoute) {
        return this;
    }

    public DrivingParam cache(boolean cache) {
        return this;
    }

    public DrivingParam setExtraFields(String[] extraFields) {
        return this;
    }

    public DrivingParam fromPOI(String poiId) {
        return this;
    }

    public DrivingParam toPOI(String poiId) {
        return this;
    }

    public DrivingParam from(LatLng from) {
        this.from = from;
        return this;
    }

    public DrivingParam to(LatLng to) {
        this.to = to;
        return this;
    }
}
