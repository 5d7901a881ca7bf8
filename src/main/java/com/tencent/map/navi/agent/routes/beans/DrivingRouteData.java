/*
 * Mutable bean for one driving route: primitive distance and duration, plus two lists, points and
 * traffic spans, all stored by reference through setters.
 */
package com.tencent.map.navi.agent.routes.beans;

import com.tencent.map.navi.agent.data.SearchLatLng;

import java.util.List;

/**
 * One driving route: its length, duration, points and traffic spans.
 */
public class DrivingRouteData {

    private int distance;
    private int duration;
    private List<SearchLatLng> points;
    /**
     * The from and to values of DrivingTrafficItem are plain ints. Nothing here ties them to the
     * size of points, and either list is null until set.
     */
    private List<DrivingTrafficItem> trafficItems;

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

    public List<DrivingTrafficItem> getTrafficItems() {
        return trafficItems;
    }

    public void setTrafficItems(List<DrivingTrafficItem> trafficItems) {
        this.trafficItems = trafficItems;
    }
}
