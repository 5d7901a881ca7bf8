/*
 * Holds the options for an input-suggestion request and turns them into query parameters. Setters
 * return the same instance so calls can chain, and getParam fills a sorted map with these options
 * plus the static appKey, a value from DeviceUtils and the request time.
 */
package com.tencent.map.navi.agent.sug;

import android.content.Context;

import com.tencent.map.navi.agent.TencentSearchManager;
import com.tencent.map.navi.agent.data.SearchLatLng;
import com.tencent.navi.surport.utils.DeviceUtils;

import java.util.TreeMap;

/**
 * @Description: 输入提示
 */
public class SugOptions {

    public String keyword;

    public String region;

    /**
     * Sent as "1" unless setPolicy replaces it.
     */
    public String policy = "1";

    public SearchLatLng location;


    /**
     * Reused on every getParam call: it is cleared and refilled, so a map returned earlier changes
     * as well.
     */
    public TreeMap<String, String> params = new TreeMap<>();

    public SugOptions() {
    }

    public SugOptions setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SugOptions setRegion(String region) {
        this.region = region;
        return this;
    }

    public SugOptions setLocation(SearchLatLng location) {
        this.location = location;
        return this;
    }

    public SugOptions setPolicy(String policy) {
        this.policy = policy;
        return this;
    }

    /**
     * @return the location
     */
    public SearchLatLng getLocation() {
        return location;
    }


    public String getKeyWord() {
        return keyword;
    }

    public String getRegion() {
        return region;
    }

    public String getPolicy() {
        return policy;
    }

    public TreeMap<String, String> getParam(Context context) {
        params.clear();
        params.put("key", TencentSearchManager.appKey);
        params.put("keyword", keyword);
        params.put("region", region);
        params.put("policy", policy);
        params.put("reqid", DeviceUtils.getImei(context));
        // The time is sent in whole seconds, for example 1700000000123 ms gives "1700000000".
        params.put("reqtime", System.currentTimeMillis() / 1000 + "");
        // The location is sent as "lat,lng" and only when one was set.
        if (location != null) {
            params.put("location", getLocation().getLat() + "," + getLocation().getLng());
        }
        return params;
    }

}
