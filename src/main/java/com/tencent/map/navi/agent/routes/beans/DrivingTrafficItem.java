package com.tencent.map.navi.agent.routes.beans;

/**
 * A traffic span over point indexes from..to; color is the service's traffic level.
 */
public class DrivingTrafficItem {

    /**
     * color, from and to are plain ints with no range check here. Nothing in this class ties them
     * to the route's point count.
     */
    private int color;
    private int from;
    private int to;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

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
}
