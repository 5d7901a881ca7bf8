/*
 * Route id, points and traffic for one route. parseRoute replaces both lists with fresh ones.
 */
package com.tencent.map.locussynchro.model;

import com.tencent.map.lssupport.bean.TLSLatlng;

import java.util.ArrayList;

/**
 * 同步的路线：路线ID、路线点和路况
 */
public class SynchroRoute {

    /**
     * Null on a new route, whereas parseRoute stores "" when the response has no routeid.
     */
    private String routeId;//路线ID
    /**
     * Both lists start empty rather than null, so readers can iterate them before any setter runs.
     */
    private ArrayList<TLSLatlng> routePoints = new ArrayList<>();//路线点
    private ArrayList<TrafficItem> trafficItems = new ArrayList<>();//路况

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public ArrayList<TLSLatlng> getRoutePoints() {
        return routePoints;
    }

    public void setRoutePoints(ArrayList<TLSLatlng> routePoints) {
        this.routePoints = routePoints;
    }

    public ArrayList<TrafficItem> getTrafficItems() {
        return trafficItems;
    }

    public void setTrafficItems(ArrayList<TrafficItem> trafficItems) {
        this.trafficItems = trafficItems;
    }
}
