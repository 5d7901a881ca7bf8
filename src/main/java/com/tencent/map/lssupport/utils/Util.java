/*
 * Helpers for order and route data. Two methods hand JSON parsing to JsonHelper, and isEqual never
 * treats null or empty strings as equal. splitRoute reads the waypoints, traffic items and points
 * of a RouteManager and copies the part up to a finished waypoint into a fresh manager with the
 * same account and route id, without writing to the given manager.
 */
package com.tencent.map.lssupport.utils;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBRouteTrafficItem;
import com.tencent.map.lssupport.bean.TLSBWayPoint;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.internal.JsonHelper;
import com.tencent.map.lssupport.protocol.RouteManager;

import java.util.ArrayList;
import java.util.List;

public class Util {

    public static TLSBOrder getOrderFromJson(TLSAccount account, String json) {
        return JsonHelper.parseOrder(account, json);
    }

    public static RouteManager getRouteFromJson(TLSAccount account, TLSBOrder order, String json) {
        return JsonHelper.parseRoutes(account, order, json);
    }

    /**
     * The cut is finishedWayPoint's pointIndex, an index into the route's point list; every kept
     * waypoint, traffic item and point lies at or before it. Null arguments, or a null or empty
     * waypoint, traffic or point list, return null.
     */
    public static RouteManager splitRoute(RouteManager routeManager, TLSBWayPoint finishedWayPoint) {
        if (routeManager == null || finishedWayPoint == null) {
            return null;
        }
        // 复制现在的route
        RouteManager newRouteManager;

        List<TLSLatlng> points = new ArrayList<TLSLatlng>();
        List<TLSBRouteTrafficItem> items = new ArrayList<TLSBRouteTrafficItem>();
        List<TLSBWayPoint> waypoints = new ArrayList<TLSBWayPoint>();
        List<TLSBWayPoint> routeWayPoints = routeManager.getWayPoints();
        if (routeWayPoints == null) {
            return null;
        }
        int pointSize = routeWayPoints.size();
        if (pointSize == 0) {
            return null;
        }
        for (int i = 0; i < pointSize; i++) {
            // Waypoints are filtered rather than truncated, so any with a larger index are dropped
            // wherever they appear and list order is kept.
            if (routeWayPoints.get(i).getPointIndex() <= finishedWayPoint.getPointIndex()) {
                waypoints.add(routeWayPoints.get(i));
            }
        }

        List<TLSBRouteTrafficItem> trafficItems = routeManager.getTrafficItems();
        if (trafficItems == null || trafficItems.size() == 0) {
            return null;
        }
        // The loop relies on items being ordered by index. Items ending at or before the cut are
        // kept whole, the one straddling it is copied with its end clipped, and the first item
        // starting past the cut stops the loop. With cut 7 and items 0–5, 5–9 and 9–12, the result
        // is 0–5 plus a new 5–7.
        for (int i = 0; i < trafficItems.size(); i++) {
            TLSBRouteTrafficItem tlsbRouteTrafficItem = trafficItems.get(i);
            if (tlsbRouteTrafficItem.getTo() <= finishedWayPoint.getPointIndex()) {
                items.add(tlsbRouteTrafficItem);
                continue;
            }
            if ((tlsbRouteTrafficItem.getFrom() <= finishedWayPoint.getPointIndex())
                    && (tlsbRouteTrafficItem.getTo() > finishedWayPoint.getPointIndex())) {

                // The clipped copy carries only from, to and colour from the original item.
                TLSBRouteTrafficItem item = new TLSBRouteTrafficItem();
                item.setFrom(tlsbRouteTrafficItem.getFrom());
                item.setTo(finishedWayPoint.getPointIndex());
                item.setColor(tlsbRouteTrafficItem.getColor());

                items.add(item);
            } else {
                break;
            }
        }
        List<TLSLatlng> routePoints = routeManager.getPoints();
        if (routePoints == null || routePoints.size() == 0) {
            return null;
        }
        // Keeps points 0 through the cut index inclusive, so a cut of 7 keeps eight points and a
        // cut past the end keeps them all.
        for (int i = 0; i < routePoints.size(); i++) {
            if (i <= finishedWayPoint.getPointIndex()) {
                points.add(routePoints.get(i));
            }
        }

        newRouteManager = new RouteManager(routeManager.getAccount());
        newRouteManager.editCurrent().setRouteId(routeManager.getRouteId())
                .setPoints(points)
                .setTrafficItems(items)
                .setWayPoints(waypoints);
        return newRouteManager;
    }

    /**
     * 比较strA是否和strB相等
     * @param strA strA
     * @param strB strB
     * @return 两者均非空且相等时为true
     */
    public static boolean isEqual(String strA, String strB) {
        // An empty string never matches, so isEqual("", "") is false.
        if (strA == null || strA.isEmpty()) {
            return false;
        }
        if (strB == null || strB.isEmpty()) {
            return false;
        }
        return strA.equals(strB);
    }
}
