// Stand-in for the route-search SDK (passenger manager 005): plans a straight-line driving route, answering on the main looper.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import stubserver.Geo;

/**
 * The route is the straight line from start to end cut into SEGMENTS equal pieces, driven at
 * SPEED_M_PER_MIN; it has two steps (first and second half) and one traffic stretch per piece.
 */
public class TencentSearch {

    private static final int SEGMENTS = 10;
    private static final double SPEED_M_PER_MIN = 500;

    private final Handler main = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context, String key) {
    }

    public void setDebuggable(boolean debuggable) {
    }

    /**
     * Unlike the real SDK, which asks the route web service over the network, this stub builds the
     * answer locally from the straight line between the two points.
     */
    public void getRoutePlan(RoutePlanningParam param, final HttpResponseListener<DrivingResultObject> listener) {
        if (param.getFrom() == null || param.getTo() == null) {
            main.post(() -> listener.onFailure(348, "from and to are required", null));
            return;
        }
        final DrivingResultObject answer = new DrivingResultObject();
        answer.result = new DrivingResultObject.Result();
        answer.result.naviSessionId = UUID.randomUUID().toString();
        answer.result.routes = Collections.singletonList(straightRoute(param.getFrom(), param.getTo()));
        main.post(() -> listener.onSuccess(0, answer));
    }

    private static DrivingResultObject.Route straightRoute(LatLng from, LatLng to) {
        DrivingResultObject.Route route = new DrivingResultObject.Route();
        route.routeId = UUID.randomUUID().toString();
        route.polyline = new ArrayList<>();
        for (int i = 0; i <= SEGMENTS; i++) {
            double f = (double) i / SEGMENTS;
            route.polyline.add(new LatLng(from.latitude + (to.latitude - from.latitude) * f,
                    from.longitude + (to.longitude - from.longitude) * f));
        }
        route.distance = (float) Geo.distance(from.latitude, from.longitude, to.latitude, to.longitude);
        // The duration is not from traffic but a fixed 500 metres a minute, rounded up: 1,200 m
        // gives ceil(2.4) = 3 minutes.
        route.duration = (float) Math.ceil(route.distance / SPEED_M_PER_MIN);
        route.steps = Arrays.asList(step(0, SEGMENTS / 2, route.distance / 2, "first half"),
                step(SEGMENTS / 2, SEGMENTS, route.distance / 2, "second half"));
        route.trafficSpeeds = new ArrayList<>();
        for (int i = 0; i < SEGMENTS; i++) {
            DrivingResultObject.TrafficSpeed speed = new DrivingResultObject.TrafficSpeed();
            speed.polyline_idx = Arrays.asList(i, i + 1);
            speed.distance = (int) (route.distance / SEGMENTS);
            speed.level = 0;
            route.trafficSpeeds.add(speed);
        }
        route.tags = new ArrayList<>();
        return route;
    }

    private static RoutePlanningObject.Step step(int from, int to, float distance, String road) {
        RoutePlanningObject.Step step = new RoutePlanningObject.Step();
        step.polyline_idx = Arrays.asList(from, to);
        step.distance = distance;
        step.road_name = road;
        return step;
    }
}
