// Stand-in for the route-search SDK's driving answer (passenger manager 005): routes with their points, steps and traffic.
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

public class DrivingResultObject extends RoutePlanningObject {

    public Result result;

    public static class Result {
        public List<Route> routes;
        public String naviSessionId;
    }

    public static class Route {
        public String routeId;
        public List<LatLng> polyline;
        public List<Step> steps;
        public List<TrafficSpeed> trafficSpeeds;
        /** metres */
        public float distance;
        /** minutes */
        public float duration;
        public List<String> tags;
        public int traffic_light_count;
    }

    public static class TrafficSpeed {
        public List<Integer> polyline_idx;
        public int distance;
        public int level;
    }
}
