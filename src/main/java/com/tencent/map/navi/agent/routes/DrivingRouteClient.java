/*
 * Requests a driving route between two points and decodes the JSON reply into a DrivingRouteRsp
 * for a DrivingRouteListener. requestRoute gets the parameter map from DrivingOptions, reports
 * 1005 when it is null, remaps it with the "routes" config, signs it with the driving path and
 * issues a GET with the fixed tag 0. parseResponse decodes each route's delta-encoded polyline
 * into absolute points and turns each speed segment's polyline indices into point indices.
 * onSuccess is called whatever the server status is, so listeners read the status from the
 * response; JSON errors give 1001 and an unsuccessful request gives 1002.
 */
package com.tencent.map.navi.agent.routes;

import android.content.Context;

import com.tencent.map.navi.agent.TencentSearchManager;
import com.tencent.map.navi.agent.config.FuncConfig;
import com.tencent.map.navi.agent.config.SearchConfigUtils;
import com.tencent.map.navi.agent.constant.ApiUrls;
import com.tencent.map.navi.agent.data.SearchLatLng;
import com.tencent.map.navi.agent.routes.beans.DrivingRouteData;
import com.tencent.map.navi.agent.routes.beans.DrivingRouteRsp;
import com.tencent.map.navi.agent.routes.beans.DrivingTrafficItem;
import com.tencent.map.navi.agent.routes.interfaces.DrivingRouteListener;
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

public class DrivingRouteClient {

    public Context context;
    public DrivingRouteListener listener;

    public DrivingRouteClient(Context context, DrivingRouteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestRoute(DrivingOptions options) {
        StringBuilder urlBuilder = new StringBuilder();
        // getParam returns null when from or to is unset; otherwise it clears and refills the
        // options' map.
        TreeMap<String, String> params = options.getParam(context);
        // A null map means a missing start or destination.
        if (params == null) {
            if (listener != null) {
                listener.onError(1005, "参数无效!!");
            }
            return;
        }
        // Uses the same "routes" config key as the walking client.
        FuncConfig funcConfig = SearchConfigUtils.loadFuncConfig("routes");
        if (funcConfig != null) {
            SearchConfigUtils.mapParams(params, funcConfig);
        }
        // Signing follows remapping so the signature covers the final keys; the path must match
        // the endpoint in drivingUrl.
        String sig = SearchConfigUtils.md5Sign("/ws/direction/v1/driving/?", params, TencentSearchManager.secretKey);
        // 拼接URL地址
        urlBuilder.append(ApiUrls.drivingUrl);
        // TreeMap order fixes the query order, and each pair ends with "&" so sig closes the
        // string.
        Set<String> keys = params.keySet();
        for (String key : keys) {
            urlBuilder.append(key).append("=").append(params.get(key)).append("&");
        }
        urlBuilder.append("sig").append("=").append(sig);
        // 发起请求
        NetBuilder netBuilder = new NetBuilder();
        netBuilder.setUrl(urlBuilder.toString());
        // Every call uses tag 0 and cancels nothing, so several route requests can be pending at
        // once.
        NetManager.getInstance().get(0, netBuilder, new NetManager.OnNetCallback() {
            @Override
            public void onNetResult(int tag, NetResult netResult) {
                parseResponse(netResult);
            }
        });
    }

    public final void parseResponse(NetResult netResult) {
        final DrivingRouteRsp drivingRouteRsp = new DrivingRouteRsp();
        if (netResult != null) {
            if (netResult.success()) {
                try {
                    JSONObject object = new JSONObject(netResult.getData());
                    // optInt yields 0 for a missing status; the status is stored but does not
                    // choose the callback.
                    drivingRouteRsp.setStatus(object.optInt("status"));
                    drivingRouteRsp.setRequestID(object.optString("request_id"));
                    drivingRouteRsp.setMessage(object.optString("message"));
                    // 解析 result
                    JSONObject resultObject = object.optJSONObject("result");
                    if (resultObject != null) {
                        // 获取routes
                        JSONArray routesArray = resultObject.optJSONArray("routes");
                        if (routesArray != null) {
                            List<DrivingRouteData> routesList = new ArrayList<>();
                            for (int i = 0; i < routesArray.length(); i++) {
                                JSONObject routeObject = routesArray.optJSONObject(i);
                                DrivingRouteData routeData = new DrivingRouteData();
                                routeData.setDistance(routeObject.optInt("distance"));
                                routeData.setDuration(routeObject.optInt("duration"));
                                // 解析polyline
                                List<SearchLatLng> pointList = new ArrayList<>();
                                // getJSONArray throws when a route has no polyline, which aborts
                                // the parse into onError(1001).
                                JSONArray polylineArray = routeObject.getJSONArray("polyline");
                                // The polyline is a flat array of value pairs; length / 2 rounds
                                // down, so an odd trailing value is ignored.
                                for (int index = 0; index < polylineArray.length() / 2; index++) {
                                    double x = polylineArray.getDouble(index * 2);
                                    double y = polylineArray.getDouble(index * 2 + 1);
                                    SearchLatLng p = new SearchLatLng();
                                    // Example: [40.0, 116.0, 1000, -500] gives (40.0, 116.0) and
                                    // then (40.001, 115.9995), since each later pair is a delta
                                    // scaled by 1,000,000 added to the previous decoded point.
                                    if (index == 0) { // 第一个点取绝对值
                                        p.setLat(x);
                                        p.setLng(y);
                                    } else { // 后面的点为上一个点 + 相对值
                                        // Deltas accumulate, so each point depends on every point
                                        // before it and the list must be filled in array order.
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
                                // 解析speed
                                JSONArray speedArray = routeObject.optJSONArray("speed");
                                if (speedArray != null) {
                                    List<DrivingTrafficItem> trafficItemList = new ArrayList<>();
                                    for (int j = 0; j < speedArray.length(); j++) {
                                        JSONObject speedObject = speedArray.optJSONObject(j);
                                        DrivingTrafficItem trafficItem = new DrivingTrafficItem();
                                        // The traffic level is stored as the item's color value.
                                        trafficItem.setColor(speedObject.getInt("level"));
                                        JSONArray polyLineIdxArray = speedObject.getJSONArray("polyline_idx");
                                        // polyline_idx counts flat array positions, so halving
                                        // gives point indices; for example [0, 8] becomes points 0
                                        // to 4.
                                        trafficItem.setFrom(polyLineIdxArray.getInt(0) / 2);
                                        trafficItem.setTo(polyLineIdxArray.getInt(1) / 2);
                                        trafficItemList.add(trafficItem);
                                    }
                                    routeData.setTrafficItems(trafficItemList);
                                }
                                // add
                                routesList.add(routeData);
                            }
                            // 设置routes
                            drivingRouteRsp.setRoutes(routesList);
                        }
                    }
                    // 回调
                    if (listener != null) {
                        // Called even for a non-zero status.
                        listener.onSuccess(drivingRouteRsp);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    if (listener != null) {
                        // Any JSON structure error, including a missing polyline, level or
                        // polyline_idx, is reported as 1001.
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
