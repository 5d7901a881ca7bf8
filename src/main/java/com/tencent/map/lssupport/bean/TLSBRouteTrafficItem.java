/*
 * Serializable holder for one traffic span of a route, keyed by start and end point index. The
 * setters store values unchecked, so a from greater than to is not rejected here.
 */
package com.tencent.map.lssupport.bean;

import java.io.Serializable;

/**
 * 路线上一段路况：点下标from到to，颜色color
 */
public class TLSBRouteTrafficItem implements Serializable {
    private static final long serialVersionUID = -3124786123409873465L;

    private int from;//起始点下标
    private int to;//结束点下标
    private int color;//路况颜色
    /**
     * RouteDataCodec.encodeTraffic writes only from, to and color, so distance and level are
     * dropped from that string.
     */
    private int distance;//路段长度
    private int level;//拥堵等级

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
