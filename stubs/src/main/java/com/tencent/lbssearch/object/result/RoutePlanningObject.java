// Stand-in for the route-search SDK's route answer base (passenger manager 005): a route's steps.
package com.tencent.lbssearch.object.result;

import java.util.List;

public class RoutePlanningObject {

    public static class Step {
        public List<Integer> polyline_idx;
        public float distance;
        public String road_name;
    }
}
