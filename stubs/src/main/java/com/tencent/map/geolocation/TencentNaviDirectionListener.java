// Stand-in for the location SDK's navigation heading listener, fed by requestNaviDirectionUpdate.
package com.tencent.map.geolocation;

public interface TencentNaviDirectionListener {

    /** direction in degrees clockwise from north; time of the fix it came from, in ms. */
    void onNaviDirectionChanged(double direction, long time);
}
