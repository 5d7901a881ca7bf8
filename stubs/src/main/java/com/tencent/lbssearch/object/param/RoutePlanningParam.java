// Stand-in for the route-search SDK's route request (passenger manager 005): start and end of the route.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class RoutePlanningParam {

    protected LatLng from;
    protected LatLng to;

    public LatLng getFrom() {
        return from;
    }

    public LatLng getTo() {
        return to;
    }
}
