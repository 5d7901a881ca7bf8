/*
 * Requests a walking route between two points and decodes the JSON reply into a WalkingRouteRsp
 * for a WalkingRouteListener. requestRoute gets the parameter map from WalkingOptions, reports
 * 1005 when it is null, remaps it with the "routes" config, signs it with the walking path and
 * issues a GET with the fixed tag 0. parseResponse decodes each route's delta-encoded polyline
 * into absolute points; unlike the driving client it reads no speed segments. onSuccess is called
 * whatever the server status is; JSON errors give 1001 and an unsuccessful request gives 1002.
 */
package com.tencent.map.navi.agent.routes;

import android.content.Context;

import com.tencent.map.navi.agent.TencentSearchManager;
import com.tencent.map.navi.agent.config.FuncConfig;
import com.tencent.map.navi.agent.config.SearchConfigUtils;
import com.tencent.map.navi.agent.constant.ApiUrls;
import com.tencent.map.navi.agent.data.SearchLatLng;
import com.tencent.map.navi.agent.routes.beans.WalkingRouteData;
import com.tencent.map.navi.agent.routes.beans.WalkingRouteRsp;
import com.tencent.map.navi.agent.routes.interfaces.WalkingRouteListener;
import com.tencent.navi.surport.net.NetBuilder;
import com.tencent.navi.surport.net.NetManager;
import com.tencent.navi.surport.net.NetResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalkingRouteClient {

    public Context context;
    public WalkingRouteListener listener;

    public WalkingRouteClient(Context context, WalkingRouteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestRoute(WalkingOptions options) {
        StringBuilder urlBuilder = new StringBuilder();
        // A null map means from or to was never set on the options.
        TreeMap<String, String> params = options.getParam(context);
        // A null map means a missing start or destination.
        if (params == null) {
            if (listener != null) {
                listener.onError(1005, "参数无效!!");
            }
            return;
        }
        FuncConfig funcConfig = SearchConfigUtils.loadFuncConfig("routes");
        if (funcConfig != null) {
            SearchConfigUtils.mapParams(params, funcConfig);
        }
        // The path must match the walking endpoint, and signing must follow remapping so the sent
        // values are the ones signed.
        String sig = SearchConfigUtils.md5Sign("/ws/direction/v1/walking/?", params, TencentSearchManager.secretKey);
        // 拼接URL地址
        urlBuilder.append(ApiUrls.walkingUrl);
        // Keys come out in ascending order, each pair followed by "&", before sig is appended
        // last.
        Set<String> keys = params.keySet();
        for (String key : keys) {
            urlBuilder.append(key).append("=").append(params.get(key)).append("&");
        }
        urlBuilder.append("sig").append("=").append(sig);
        // 发起请求
        NetBuilder netBuilder = new NetBuilder();
        netBuilder.setUrl(urlBuilder.toString());
        // Tag 0 is fixed and no earlier request is cancelled.
        NetManager.getInstance().get(0, netBuilder, new NetManager.OnNetCallback() {
            @Override
            public void onNetResult(int tag, NetResult netResult) {
                parseResponse(netResult);
            }
        });
    }

    public final void parseResponse(NetResult netResult) {
        final WalkingRouteRsp walkingRouteRsp = new WalkingRouteRsp();
        if (netResult != null) {
            if (netResult.success()) {
                try {
                    JSONObject object = new JSONObject(netResult.getData());
                    // The status is stored for the listener but does not choose between onSuccess
                    // and onError.
                    walkingRouteRsp.setStatus(object.optInt("status"));
                    walkingRouteRsp.setRequestID(object.optString("request_id"));
                    walkingRouteRsp.setMessage(object.optString("message"));
                    // 解析 result
                    JSONObject resultObject = object.optJSONObject("result");
                    // A missing result or routes array still produces onSuccess with no routes
                    // set.
                    if (resultObject != null) {
                        // 获取routes
                        JSONArray routesArray = resultObject.optJSONArray("routes");
                        if (routesArray != null) {
                            List<WalkingRouteData> routesList = new ArrayList<>();
                            for (int i = 0; i < routesArray.length(); i++) {
                                JSONObject routeObject = routesArray.optJSONObject(i);
                                WalkingRouteData routeData = new WalkingRouteData();
                                routeData.setDistance(routeObject.optInt("distance"));
                                routeData.setDuration(routeObject.optInt("duration"));
                                // 解析polyline
                                List<SearchLatLng> pointList = new ArrayList<>();
                                // A route without a polyline throws here and the parse ends in
                                // onError(1001).
                                JSONArray polylineArray = routeObject.getJSONArray("polyline");
                                // Pairs are read two values at a time; an odd final value is
                                // dropped.
                                for (int index = 0; index < polylineArray.length() / 2; index++) {
                                    double x = polylineArray.getDouble(index * 2);
                                    double y = polylineArray.getDouble(index * 2 + 1);
                                    SearchLatLng p = new SearchLatLng();
                                    // Only the first pair is absolute; later pairs are deltas
                                    // divided by 1,000,000 and added to the previous point, so
                                    // [30.0, 120.0, -200, 300] gives (30.0, 120.0) and (29.9998,
                                    // 120.0003).
                                    if (index == 0) { // 第一个点取绝对值
                                        p.setLat(x);
                                        p.setLng(y);
                                    } else { // 后面的点为上一个点 + 相对值
                                        double prevLat = pointList.get(index - 1).getLat();
                                        double prevLng = pointList.get(index - 1).getLng();
                                        p.setLat(x / 1000000 + prevLat);
                                        p.setLng(y / 1000000 + prevLng);
                                    }
                                    // add
                                    pointList.add(p);
                                }
                                // 设置polyline
                                routeData.setPoints(pointList);
                                // add
                                routesList.add(routeData);
                            }
                            // 设置routes
                            walkingRouteRsp.setRoutes(routesList);
                        }
                    }
                    // 回调
                    if (listener != null) {
                        // Called even for a non-zero status.
                        listener.onSuccess(walkingRouteRsp);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    if (listener != null) {
                        // Any JSON structure error is reported as 1001 with a fixed message.
                        listener.onError(1001, "数据解析失败！");
                    }
                }
            } else {
                if (listener != null) {
                    // Only an unsuccessful, non-null netResult reaches this branch.
                    listener.onError(1002, "网络请求失败！");
                }
            }
        }
    }

}
