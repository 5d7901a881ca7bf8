package com.tencent.map.fusionlocation.model;

/**
 * A provider or permission status change: the provider's name, its status, a description and the
 * time it was received.
 */
public class TencentLocationPermission {

    private final String name;
    private final int status;
    private final String desc;
    private final long time;

    /**
     * All four values are stored as given and never change; nothing checks name or desc for null.
     */
    public TencentLocationPermission(String name, int status, String desc, long time) {
        this.name = name;
        this.status = status;
        this.desc = desc;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public long getTime() {
        return time;
    }
}
