// Stand-in for the location SDK's request: the update interval, level and QQ number.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private long interval = 5000;
    private int requestLevel;
    private String qq;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public long getInterval() {
        return interval;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setQQ(String qq) {
        this.qq = qq;
        return this;
    }
}
