/*
 * Immutable bundle of what one fetch returned: the order, the route in use, every route, the way
 * points and the driver positions. All of them are set once by the constructor and read back
 * through getters. The fields are final, but the lists are held by reference, so whoever built
 * them can still change their contents. Unlike the bean classes around it, it is not Serializable.
 */
package com.tencent.map.lssupport.bean;

import java.util.List;

/**
 * 乘客端一次拉取得到的司机数据：订单、当前路线、全部路线、途经点和司机位置点
 */
public class TLSDFetchedData {

    private final TLSBOrder order;//订单
    private final TLSBRoute route;//当前使用路线
    private final List<TLSBRoute> routes;//全部路线
    private final List<TLSBWayPoint> wayPoints;//途经点
    private final TLSBDriverPosition position;//最近的司机位置点
    private final List<TLSBDriverPosition> positions;//司机位置点

    public TLSDFetchedData(TLSBOrder order, TLSBRoute route, List<TLSBRoute> routes,
                           List<TLSBWayPoint> wayPoints, TLSBDriverPosition position,
                           List<TLSBDriverPosition> positions) {
        this.order = order;
        this.route = route;
        this.routes = routes;
        this.wayPoints = wayPoints;
        this.position = position;
        this.positions = positions;
    }

    public TLSBOrder getOrder() {
        return order;
    }

    public TLSBRoute getRoute() {
        return route;
    }

    public List<TLSBRoute> getRoutes() {
        return routes;
    }

    public List<TLSBWayPoint> getWayPoints() {
        return wayPoints;
    }

    public TLSBDriverPosition getPosition() {
        return position;
    }

    public List<TLSBDriverPosition> getPositions() {
        return positions;
    }
}
