// Stand-in for the navigation SDK's car navigation manager: keeps the callbacks and views, and searches straight-line routes.
package com.tencent.map.navi.car;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.map.navi.CalcRouteCallback;
import com.tencent.map.navi.INaviView;
import com.tencent.map.navi.TencentNaviCallback;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.RouteSegment;
import com.tencent.map.navi.data.TNKNaviToWayPointInfo;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Geo;

/**
 * Runs no guidance: the registered callbacks and views hear only what a caller feeds them through
 * the getters. A route search draws a straight line from the start through the way points to the
 * end and answers on the main looper.
 */
public class TencentCarNaviManager {

    /** Points drawn per leg, the leg's end point included. */
    private static final int POINTS_PER_LEG = 10;
    /** The fixed driving speed of the durations: 36 km/h. */
    private static final double METRES_PER_MINUTE = 600;
    /** Traffic colour of every leg: smooth. */
    private static final int TRAFFIC_SMOOTH = 0;

    private final List<TencentNaviCallback> naviCallbacks = new CopyOnWriteArrayList<>();
    private final List<INaviView> naviViews = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TencentCarNaviManager(Context context) {
    }

    public void addTencentNaviCallback(TencentNaviCallback callback) {
        if (callback != null && !naviCallbacks.contains(callback)) {
            naviCallbacks.add(callback);
        }
    }

    public void removeTencentNaviCallback(TencentNaviCallback callback) {
        naviCallbacks.remove(callback);
    }

    public void addNaviView(INaviView naviView) {
        if (naviView != null && !naviViews.contains(naviView)) {
            naviViews.add(naviView);
        }
    }

    public void removeNaviView(INaviView naviView) {
        naviViews.remove(naviView);
    }

    /** The callbacks registered now, to be driven as the SDK would. */
    public List<TencentNaviCallback> getTencentNaviCallbacks() {
        return new ArrayList<>(naviCallbacks);
    }

    /** The views registered now, to be driven as the SDK would. */
    public List<INaviView> getNaviViews() {
        return new ArrayList<>(naviViews);
    }

    /** This stand-in never starts guidance. */
    public boolean isNavigating() {
        return false;
    }

    /**
     * One route: keeps the options' initial route id when they carry one, else a fresh id. Null
     * way points are passed over.
     */
    public void searchRoute(NaviPoi from, NaviPoi to, ArrayList<NaviPoi> wayPoints,
                            CarRouteSearchOptions options, final CalcRouteCallback callback) {
        String initialRouteId = options == null ? null : options.getInitialRouteID();
        boolean byRouteId = !TextUtils.isEmpty(initialRouteId);
        List<NaviPoi> stops = new ArrayList<>();
        stops.add(from);
        if (wayPoints != null) {
            for (NaviPoi wayPoint : wayPoints) {
                if (wayPoint != null) {
                    stops.add(wayPoint);
                }
            }
        }
        stops.add(to);

        final CalcRouteResult result = new CalcRouteResult();
        ArrayList<RouteData> routes = new ArrayList<>();
        routes.add(straightRoute(stops, byRouteId ? initialRouteId : UUID.randomUUID().toString()));
        result.setRoutes(routes);
        result.setSearchByRouteIDWorking(byRouteId);
        // Always answers with success here; the SDK reports a failed search through
        // onCalcRouteFailure.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCalcRouteSuccess(result);
            }
        });
    }

    /** Each leg between two stops is one segment and one traffic triple; each inner stop a way point info. */
    private static RouteData straightRoute(List<NaviPoi> stops, String routeId) {
        ArrayList<LatLng> points = new ArrayList<>();
        ArrayList<RouteSegment> segments = new ArrayList<>();
        ArrayList<Integer> trafficIndexes = new ArrayList<>();
        ArrayList<TNKNaviToWayPointInfo> toWayPoints = new ArrayList<>();
        NaviPoi start = stops.get(0);
        points.add(new LatLng(start.getLatitude(), start.getLongitude()));
        double metres = 0;
        for (int leg = 1; leg < stops.size(); leg++) {
            NaviPoi a = stops.get(leg - 1);
            NaviPoi b = stops.get(leg);
            int startIndex = points.size() - 1;
            for (int k = 1; k <= POINTS_PER_LEG; k++) {
                double f = (double) k / POINTS_PER_LEG;
                points.add(new LatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f));
            }
            int endIndex = points.size() - 1;
            double legMetres = Geo.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
            metres += legMetres;

            RouteSegment segment = new RouteSegment();
            segment.setStartNum(startIndex);
            segment.setEndNum(endIndex);
            segment.setDistance((int) Math.round(legMetres));
            // The leg's end coordinate stands as its road name here, where the SDK gives the
            // road's real name.
            segment.setRoadName(String.format(Locale.US, "%.6f,%.6f", b.getLatitude(), b.getLongitude()));
            segments.add(segment);
            trafficIndexes.add(TRAFFIC_SMOOTH);
            trafficIndexes.add(startIndex);
            trafficIndexes.add(endIndex);

            if (leg < stops.size() - 1) {
                TNKNaviToWayPointInfo info = new TNKNaviToWayPointInfo();
                info.setPointIndex(endIndex);
                info.setRemainDistance((int) Math.round(metres));
                info.setRemainTime(minutes(metres));
                info.setOriginalLat(b.getLatitude());
                info.setOriginalLng(b.getLongitude());
                toWayPoints.add(info);
            }
        }

        RouteData route = new RouteData();
        route.setRouteId(routeId);
        route.setRouteStartPoint(start);
        route.setRouteDestPoint(stops.get(stops.size() - 1));
        route.setRoutePoints(points);
        route.setSegments(segments);
        route.setTrafficIndexList(trafficIndexes);
        route.setRecommendMsg("");
        route.setDistance((int) Math.round(metres));
        route.setTime(minutes(metres));
        route.setToWayPointInfos(toWayPoints);
        return route;
    }

    private static int minutes(double metres) {
        // Rounds up at a fixed 600 m a minute, so 1500 m gives 3; the SDK's estimate follows the
        // roads and traffic.
        return (int) Math.ceil(metres / METRES_PER_MINUTE);
    }
}
