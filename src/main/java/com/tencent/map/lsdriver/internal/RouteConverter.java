/*
 * Converts navigation SDK route data into the sync library's beans and fills a RouteManager.Editor
 * from a RouteData or a RouteTrafficStatus through chained setters. Segments, traffic items,
 * attached positions and points are mapped field by field into new objects. All methods are static
 * and keep no state, and most converters return null for null or empty input, so editor setters
 * may receive null rather than an empty list. mergeWayPoints differs in that it writes navigation
 * progress into an existing waypoint list in place.
 */
package com.tencent.map.lsdriver.internal;

import com.tencent.map.lssupport.bean.TLSBDriverPosition;
import com.tencent.map.lssupport.bean.TLSBRouteSegment;
import com.tencent.map.lssupport.bean.TLSBRouteTrafficItem;
import com.tencent.map.lssupport.bean.TLSBWayPoint;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.protocol.RouteManager;
import com.tencent.map.lssupport.utils.ConvertUtil;
import com.tencent.map.navi.data.AttachedLocation;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.RouteSegment;
import com.tencent.map.navi.data.RouteTrafficStatus;
import com.tencent.map.navi.data.TNKNaviToWayPointInfo;
import com.tencent.map.navi.data.TrafficItem;

import java.util.ArrayList;
import java.util.List;

public final class RouteConverter {
    /**
     * Maps each RouteSegment one to one: start and end numbers to from and to, distance to length,
     * road name to name. A null or empty list gives null, not an empty list.
     */
    private static List<TLSBRouteSegment> convertSegments(List<RouteSegment> routeSegments) {
        if (routeSegments == null || routeSegments.isEmpty()) {
            return null;
        }
        List<TLSBRouteSegment> segments = new ArrayList<>();
        for (RouteSegment routeSegment : routeSegments) {
            TLSBRouteSegment segment = new TLSBRouteSegment();
            segment.setFrom(routeSegment.getStartNum());
            segment.setTo(routeSegment.getEndNum());
            segment.setLength(routeSegment.getDistance());
            segment.setName(routeSegment.getRoadName());
            segments.add(segment);
        }
        return segments;
    }

    /**
     * Copies a matched location into a driver position, both the attached point on the route with
     * its index and direction and the raw coordinates, accuracy, bearing, speed, altitude and
     * provider.
     */
    private static TLSBDriverPosition convertAttachedLocation(AttachedLocation attachedLocation) {
        if (attachedLocation == null) {
            return null;
        }
        TLSBDriverPosition position = new TLSBDriverPosition();
        position.setMatchedCourse(attachedLocation.getRoadDirection());
        position.setAttachLat(attachedLocation.getAttachedLatitude());
        position.setAttachLng(attachedLocation.getAttachedLongitude());
        position.setPointIndex(attachedLocation.getAttachedIndex());
        position.setLatitude(attachedLocation.getLatitude());
        position.setLongitude(attachedLocation.getLongitude());
        position.setAccuracy(attachedLocation.getAccuracy());
        position.setBearing(attachedLocation.getDirection());
        position.setVelocity(attachedLocation.getVelocity());
        // The long literal makes the product run in long, so a time of 1660000000 becomes
        // 1660000000000.
        position.setTime(attachedLocation.getTime() * 1000L);
        position.setAltitude(attachedLocation.getAltitude());
        position.setProvider(attachedLocation.getProvider());
        // The boolean mock flag is stored as an int, 1 for true and 0 for false.
        position.setMockGPS(attachedLocation.isMockGPS() ? 1 : 0);
        return position;
    }

    /**
     * Each TrafficItem keeps its from and to indexes, and its traffic value becomes the color;
     * null or a size of zero gives null.
     */
    private static ArrayList<TLSBRouteTrafficItem> convertTrafficItems(ArrayList<TrafficItem> trafficItems) {
        if (trafficItems == null || trafficItems.size() == 0) {
            return null;
        }
        ArrayList<TLSBRouteTrafficItem> tlsTrafficItems = new ArrayList<>();
        for (TrafficItem trafficItem : trafficItems) {
            TLSBRouteTrafficItem tlsTrafficItem = new TLSBRouteTrafficItem();
            tlsTrafficItem.setFrom(trafficItem.getFromIndex());
            tlsTrafficItem.setTo(trafficItem.getToIndex());
            tlsTrafficItem.setColor(trafficItem.getTraffic());
            tlsTrafficItems.add(tlsTrafficItem);
        }
        return tlsTrafficItems;
    }

    /**
     * Keeps the poi id together with the coordinates; a null poi gives null.
     */
    public static TLSLatlng toTlsLatLng(NaviPoi naviPoi) {
        if (naviPoi == null) {
            return null;
        }
        TLSLatlng latlng = new TLSLatlng();
        latlng.setLongitude(naviPoi.getLongitude());
        latlng.setLatitude(naviPoi.getLatitude());
        latlng.setPoiId(naviPoi.getPoiId());
        return latlng;
    }

    private static NaviPoi wayPointInfoToNaviPoi(TLSDWayPointInfo point) {
        if (point == null) {
            return null;
        }
        return new NaviPoi(point.getLat(), point.getLng(), point.getPoiId());
    }

    private static NaviPoi tlsLatLngToNaviPoi(TLSLatlng point) {
        if (point == null) {
            return null;
        }
        return new NaviPoi(point.getLatitude(), point.getLongitude(), point.getPoiId());
    }

    /**
     * Returns original unchanged when toWayPointInfos is null. Otherwise each info becomes a fresh
     * waypoint with remaining distance, remaining time and point index. With no original list the
     * fresh list is returned; with one, the fresh entries are copied onto its last entries and the
     * same original list is returned, so original must hold at least as many entries as there are
     * infos.
     */
    public static List<TLSBWayPoint> mergeWayPoints(List<TLSBWayPoint> original, List<TNKNaviToWayPointInfo> toWayPointInfos) {
        if (toWayPointInfos == null) {
            return original;
        }
        List<TLSBWayPoint> wayPoints = new ArrayList<>();
        for (TNKNaviToWayPointInfo info : toWayPointInfos) {
            TLSBWayPoint wayPoint = new TLSBWayPoint();
            wayPoint.setRemainingDistance(info.getRemainDistance());
            wayPoint.setRemainingTime(info.getRemainTime());
            wayPoint.setPointIndex(info.getPointIndex());
            // Coordinates are written only when a fresh waypoint already carries a position
            // object; none is created here.
            if (wayPoint.getPosition() != null) {
                wayPoint.getPosition().setLatitude(info.getOriginalLat());
                wayPoint.getPosition().setLongitude(info.getOriginalLng());
            }
            wayPoints.add(wayPoint);
        }
        if (original != null) {
            int newCount = wayPoints.size();
            int originalCount = original.size();
            // Aligns the two lists at their ends: with 5 original entries and 2 new ones, i=1
            // copies into index 4 and i=0 into index 3, leaving indexes 0 to 2 untouched.
            for (int i = newCount - 1; i >= 0; i--) {
                original.get(originalCount - newCount + i).copyData(wayPoints.get(i));
            }
            return original;
        }
        return wayPoints;
    }

    /**
     * Returns without changes when either argument is null. Start and destination go through
     * toTlsLatLng, points and the traffic index list through ConvertUtil, segments through
     * convertSegments, and the route's time, distance and traffic light count fill the remaining
     * values.
     */
    public static void fillEditorWithRoute(RouteManager.Editor editor, RouteData routeData) {
        if (editor == null || routeData == null) {
            return;
        }
        editor.setStartPosition(toTlsLatLng(routeData.getRouteStartPoint()))
                .setDestPosition(toTlsLatLng(routeData.getRouteDestPoint()))
                .setRouteId(routeData.getRouteId())
                .setPoints(ConvertUtil.convertLatLngToTLS(routeData.getRoutePoints()))
                .setTrafficItems(ConvertUtil.convertIgToTraffic(routeData.getTrafficIndexList()))
                .setSegments(convertSegments(routeData.getSegments()))
                .setTags(routeData.getRecommendMsg())
                .setRemainingTrafficCount(routeData.getTrafficLightNumber())
                .setRemainingTime(routeData.getTime())
                .setRemainingDistance(routeData.getDistance());
    }

    /**
     * Sets only the route id, points, traffic items and remaining distance; other editor fields
     * are not touched here. Traffic items become null when the status has none.
     */
    public static void fillEditorWithTrafficStatus(RouteManager.Editor editor, RouteTrafficStatus status) {
        if (editor == null || status == null) {
            return;
        }
        editor.setRouteId(status.getRouteId())
                .setPoints(ConvertUtil.convertLatLngToTLS(status.getPoints()))
                .setTrafficItems(convertTrafficItems(status.getTrafficItems()))
                .setRemainingDistance(status.getLeftDistance());

    }
}
