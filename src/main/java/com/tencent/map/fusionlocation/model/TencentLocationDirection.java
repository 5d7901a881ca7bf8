package com.tencent.map.fusionlocation.model;

/**
 * One heading sample: degrees clockwise from north and its time in ms.
 */
public class TencentLocationDirection {

    private final double direction;
    private final long time;

    /**
     * Stored exactly as given; no range check or wrap into 0 to 360 is applied.
     */
    public TencentLocationDirection(double direction, long time) {
        this.direction = direction;
        this.time = time;
    }

    public double getDirection() {
        return direction;
    }

    public long getTime() {
        return time;
    }
}
