// Stand-in for the route-search SDK's driving request (passenger manager 005): the chained settings it is built with.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class DrivingParam extends RoutePlanningParam {

    public enum Policy {
        LEAST_TIME, LEAST_DISTANCE
    }

    public enum Preference {
        AVOID_HIGHWAY, REAL_TRAFFIC
    }

    private Policy policy;
    private Preference[] preferences;
    private boolean trafficSpeed;
    private int multRoute;
    private boolean cache;
    private String[] extraFields;
    private String fromPoi;
    private String toPoi;

    public DrivingParam policy(Policy policy, Preference... preferences) {
        this.policy = policy;
        this.preferences = preferences;
        return this;
    }

    public DrivingParam trafficSpeed(boolean trafficSpeed) {
        this.trafficSpeed = trafficSpeed;
        return this;
    }

    public DrivingParam setMultRoute(int multRoute) {
        this.multRoute = multRoute;
        return this;
    }

    public DrivingParam cache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public DrivingParam setExtraFields(String[] extraFields) {
        this.extraFields = extraFields;
        return this;
    }

    public DrivingParam fromPOI(String poiId) {
        this.fromPoi = poiId;
        return this;
    }

    public DrivingParam toPOI(String poiId) {
        this.toPoi = poiId;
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
