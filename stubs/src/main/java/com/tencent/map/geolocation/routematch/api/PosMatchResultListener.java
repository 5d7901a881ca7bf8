// Stand-in for the route matcher's result listener.
package com.tencent.map.geolocation.routematch.api;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;

public interface PosMatchResultListener {

    /** The position after matching; the stand-in matcher hands on the location it was given. */
    void onPosMatchResult(TencentGeoLocation location);
}
