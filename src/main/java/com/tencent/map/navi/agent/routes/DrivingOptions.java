/*
 * Holds the start point, destination and route flags for a driving request and renders them as the
 * sorted parameter map that DrivingRouteClient remaps, signs and sends. The same TreeMap is
 * cleared and refilled on each getParam call, and POI ids on the endpoints are sent only when
 * present.
 */
package com.tencent.map.navi.agent.routes;

import android.content.Context;

import com.tencent.map.navi.agent.TencentSearchManager;
import com.tencent.map.navi.agent.data.SearchLatLng;
import com.tencent.navi.surport.utils.DeviceUtils;

import java.util.TreeMap;

public class DrivingOptions {

    public SearchLatLng from;
    public SearchLatLng to;

    /**
     * Sent as the policy parameter; the default combines two values with a comma.
     */
    public String policy = "TRIP,REAL_TRAFFIC"; // 规划结果的策略
    /**
     * Sent as get_mp; defaults to "1".
     */
    public String getMp = "1";
    /**
     * Sent under the key get_speed, not speed; defaults to "1".
     */
    public String speed = "1";

    public TreeMap<String, String> params; // 参数

    public DrivingOptions() {
        params = new TreeMap<>();
    }

    /**
     * 出发地
     */
    public DrivingOptions setFrom(SearchLatLng from) {
        this.from = from;
        return this;
    }

    /**
     * 目的地
     */
    public DrivingOptions setTo(SearchLatLng to) {
        this.to = to;
        return this;
    }

    public SearchLatLng getFrom() {
        return from;
    }

    public SearchLatLng getTo() {
        return to;
    }

    public String getPolicy() {
        return policy;
    }

    public String getGet_mp(){
        return getMp;
    }

    public String getSpeed() {
        return speed;
    }

    /**
     * Returns null when from or to is unset; the route client then reports onError(1005).
     */
    public TreeMap<String, String> getParam(Context context) {
        if(getFrom() == null || getTo() == null) return null;
        // Clearing drops keys from an earlier call, such as a from_poi that the new start point no
        // longer carries.
        params.clear();
        params.put("key", TencentSearchManager.appKey);
        params.put("policy", policy);
        params.put("get_mp", getMp);
        params.put("get_speed", speed);
        params.put("reqid", DeviceUtils.getImei(context));
        params.put("reqtime", (System.currentTimeMillis() / 1000) + "");
        // Coordinates are joined as "lat,lng", for example a start at 39.9,116.4 gives
        // from=39.9,116.4.
        params.put("from", getFrom().getLat() + "," + getFrom().getLng());
        params.put("to", getTo().getLat() + "," + getTo().getLng());
        // A point built with the two-argument constructor has a null poiID, so from_poi is omitted
        // and only the coordinate is sent.
        if(getFrom().getPoiID() != null) {
            params.put("from_poi", getFrom().getPoiID());
        }
        if(getTo().getPoiID() != null) {
            params.put("to_poi", getTo().getPoiID());
        }
        return params;
    }

}
