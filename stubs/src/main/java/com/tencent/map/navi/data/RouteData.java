// Stand-in for the navigation SDK's route (points, segments, traffic, length and time).
package com.tencent.map.navi.data;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

public class RouteData {

    private String routeId;
    private NaviPoi routeStartPoint;
    private NaviPoi routeDestPoint;
    private ArrayList<LatLng> routePoints;
    private ArrayList<Integer> trafficIndexList; // flat triples: colour, start index, end index
    private ArrayList<RouteSegment> segments;
    private String recommendMsg;
    private int trafficLightNumber;
    private int time; // minutes
    private int distance; // metres
    private ArrayList<TNKNaviToWayPointInfo> toWayPointInfos;

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public NaviPoi getRouteStartPoint() {
        return routeStartPoint;
    }

    public void setRouteStartPoint(NaviPoi routeStartPoint) {
        this.routeStartPoint = routeStartPoint;
    }

    public NaviPoi getRouteDestPoint() {
        return routeDestPoint;
    }

    public void setRouteDestPoint(NaviPoi routeDestPoint) {
        this.routeDestPoint = routeDestPoint;
    }

    public ArrayList<LatLng> getRoutePoints() {
        return routePoints;
    }

    public void setRoutePoints(ArrayList<LatLng> routePoints) {
        this.routePoints = routePoints;
    }

    public ArrayList<Integer> getTrafficIndexList() {
        return trafficIndexList;
    }

    public void setTrafficIndexList(ArrayList<Integer> trafficIndexList) {
        this.trafficIndexList = trafficIndexList;
    }

    public ArrayList<RouteSegment> getSegments() {
        return segments;
    }

    public void setSegments(ArrayList<RouteSegment> segments) {
        this.segments = segments;
    }

    public String getRecommendMsg() {
        return recommendMsg;
    }

    public void setRecommendMsg(String recommendMsg) {
        this.recommendMsg = recommendMsg;
    }

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public ArrayList<TNKNaviToWayPointInfo> getToWayPointInfos() {
        return toWayPointInfos;
    }

    public void setToWayPointInfos(ArrayList<TNKNaviToWayPointInfo> toWayPointInfos) {
        this.toWayPointInfos = toWayPointInfos;
    }
}
