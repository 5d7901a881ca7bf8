/*
 * Holds the coordinate and POI search settings for a reverse-geocoding request and renders them as
 * the sorted parameter map that RegeoClient remaps, signs and sends. The map is one instance
 * reused across requests and cleared on each getParam call.
 */
package com.tencent.map.navi.agent.regeo;

import android.content.Context;

import com.tencent.map.navi.agent.TencentSearchManager;
import com.tencent.map.navi.agent.data.SearchLatLng;
import com.tencent.navi.surport.utils.DeviceUtils;

import java.util.TreeMap;

public class RegeoOptions {

    public SearchLatLng searchLatLng; // 搜索位置

    /**
     * Sent verbatim as the get_poi parameter; defaults to "1".
     */
    public String getPoi = "1"; // 周边搜索

    public String poiOption; // 周边搜索参数

    public TreeMap<String, String> params; // 参数

    public RegeoOptions() {
        params = new TreeMap<>();
    }

    /**
     * 设置搜索位置
     */
    public RegeoOptions setSearchLatLng(SearchLatLng searchLatLng) {
        this.searchLatLng = searchLatLng;
        return this;
    }

    public SearchLatLng getSearchLatLng() {
        return searchLatLng;
    }

    /**
     * 设置周边搜索
     *
     * @param getPoi get_poi 参数值
     */
    public void setGetPoi(String getPoi) {
        this.getPoi = getPoi;
    }

    public String getGetPoi() {
        return getPoi;
    }

    /**
     * Always builds the same fixed semicolon-separated option string and overwrites poiOption with
     * it, so no caller-set poiOption value reaches the request.
     */
    public String getPoiOption() {
        StringBuffer sb = new StringBuffer();
        sb.append("address_format=short;"); // 地址描述格式
        sb.append("radius=500;"); // 搜索半径
        sb.append("page_size=10;"); // 每页条目数
        sb.append("page_index=1;"); // 页码
        sb.append("policy=3"); // 策略
        poiOption = sb.toString();
        return poiOption;
    }

    public TreeMap<String, String> getParam(Context context) {
        params.clear();
        params.put("get_poi", getGetPoi());
        // reqid is the device IMEI and reqtime the current Unix time in whole seconds.
        params.put("reqid", DeviceUtils.getImei(context));
        params.put("reqtime", (System.currentTimeMillis() / 1000) + "");
        params.put("poi_options", getPoiOption());
        params.put("key", TencentSearchManager.appKey);
        // searchLatLng must be set before this call, or getLat throws NullPointerException; the
        // value reads "lat,lng", for example "39.9,116.4".
        params.put("location", getSearchLatLng().getLat() + "," + getSearchLatLng().getLng());
        return params;
    }

}
