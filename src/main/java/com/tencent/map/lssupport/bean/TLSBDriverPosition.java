/*
 * Adds map-matched data to a base location fix: the attached coordinate, matched course, route
 * point index, remaining distance and time, and way points. Unlike the parent's accuracy, bearing
 * and velocity setters, these setters store values without any check.
 */
package com.tencent.map.lssupport.bean;

import java.util.List;

/**
 * 司机的位置
 *
 */
public class TLSBDriverPosition extends TLSBPosition {

    private String routeId = "";
    private double attachLat;
    private double attachLng;
    private float matchedCourse = -1f;//匹配点的偏航角
    /**
     * Matched course and point index both start at -1 and keep it until a setter runs;
     * setMatchedCourse stores any float, including values outside 0..360.
     */
    private int pointIndex = -1;//当前所在的坐标点index
    private int remainingDistance;//剩余路程
    private int remainingTime;//剩余时间
    /**
     * Held by reference, and the clone inherited from the parent copies field references, so a
     * clone shares this same list.
     */
    private List<TLSBWayPoint> wayPoints;

    public double getAttachLat() {
        return attachLat;
    }

    public void setAttachLat(double attachLat) {
        this.attachLat = attachLat;
    }

    public double getAttachLng() {
        return attachLng;
    }

    public void setAttachLng(double attachLng) {
        this.attachLng = attachLng;
    }

    /**
     * Writes both attach coordinates in one call, so latitude and longitude are always set from
     * the same match.
     */
    public void setMatchedPosition(double lat, double lng) {
        this.attachLat = lat;
        this.attachLng = lng;
    }

    public float getMatchedCourse() {
        return matchedCourse;
    }

    public void setMatchedCourse(float matchedCourse) {
        this.matchedCourse = matchedCourse;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getRemainingDistance() {
        return remainingDistance;
    }

    public void setRemainingDistance(int remainingDistance) {
        this.remainingDistance = remainingDistance;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public List<TLSBWayPoint> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<TLSBWayPoint> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }
}
