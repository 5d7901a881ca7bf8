// Stand-in for the location SDK's heading listener, fed by TencentLocationManager.requestDirectionUpdate.
package com.tencent.map.geolocation;

public interface TencentDirectionListener {

    /** direction in degrees clockwise from north; time of the fix it came from, in ms. */
    void onDirectionChanged(double direction, long time);
}
