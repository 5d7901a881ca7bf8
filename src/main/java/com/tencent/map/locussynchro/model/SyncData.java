/*
 * Groups one pull's results, matching what RouteParser's three parsers return. Every field is null
 * until set.
 */
package com.tencent.map.locussynchro.model;

import java.util.ArrayList;

/**
 * 从服务端同步到的对方数据：路线、订单和最新位置
 */
public class SyncData {

    private SynchroRoute route;//路线
    /**
     * The earliest-to-latest order is the one parseRecents sorts into.
     */
    private ArrayList<SynchroLocation> locations;//最新位置，时间从早到晚
    private Order order;//订单

    public SynchroRoute getRoute() {
        return route;
    }

    public void setRoute(SynchroRoute route) {
        this.route = route;
    }

    public ArrayList<SynchroLocation> getLocations() {
        return locations;
    }

    public void setLocations(ArrayList<SynchroLocation> locations) {
        this.locations = locations;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
