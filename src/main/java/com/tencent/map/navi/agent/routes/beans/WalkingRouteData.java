/*
 * Mutable bean for one walking route: distance and duration as ints that default to 0, and a point
 * list held by reference. Unlike DrivingRouteData, it has no traffic spans.
 */
package com.tencent.map.navi.agent.routes.beans;

import com.tencent.map.navi.agent.data.SearchLatLng;

import java.util.List;

/**
 * One walking route: its length, duration and points.
 */
public class WalkingRouteData {

    private int distance;
    private int duration;
    /**
     * Null until setPoints is called.
     */
    private List<SearchLatLng> points;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<SearchLatLng> getPoints() {
        return points;
    }

    public void setPoints(List<SearchLatLng> points) {
        this.points = points;
    }
}
