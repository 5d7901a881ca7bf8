// Stand-in for the location SDK's request: the update interval, level and the user's account number.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    private long interval = 5000;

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

    /**
     * Ignored here; the SDK keeps it.
     */
    public TencentLocationRequest setRequestLevel(int requestLevel) {
        return this;
    }

    public TencentLocationRequest setQQ(String qq) {
        return this;
    }
}
