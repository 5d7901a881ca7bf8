/*
 * Four build overloads, one for each request type: config pull, location upload, pull of the other
 * side's latest data, and route upload. Each starts from baseRequest and then adds its own fields.
 * offsetMs moves the device clock onto server time for reqtime. Strings that identify the device
 * or key are URL-encoded. A JSONException is printed and swallowed, so the caller receives the
 * object as filled up to the failing put.
 */
package com.tencent.map.locussynchro.internal;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.map.locussynchro.model.Order;
import com.tencent.map.locussynchro.model.PassengerSynchroOptions;
import com.tencent.map.locussynchro.model.SynchroLocation;
import com.tencent.map.locussynchro.model.SynchroOptions;
import com.tencent.map.locussynchro.model.TrafficItem;
import com.tencent.map.lssupport.bean.TLSBRouteTrafficItem;
import com.tencent.map.lssupport.internal.AppInfoHelper;
import com.tencent.map.lssupport.internal.RouteDataCodec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建同步服务的请求JSON，字段与司乘同步库（lssupport）对同一接口发送的一致。
 * 构建中出错时返回已填好的部分。
 */
public final class RequestBuilder {

    private RequestBuilder() {
    }

    /**
     * 配置拉取请求
     */
    public static JSONObject build(Context context, SynchroOptions options) {
        // Offset 0 means reqtime is the device's own clock.
        JSONObject data = baseRequest(options, 0);
        try {
            putAccount(data, options);
            // Name and version are joined with no separator between them.
            data.put("aver", AppInfoHelper.readAppName(context) + AppInfoHelper.readAppVersion(context));
            // Brand and model are joined with '#' before encoding, so the '#' goes out as %23.
            data.put("mb", encode(Build.BRAND + "#" + Build.MODEL));
            data.put("osv", encode(Build.VERSION.RELEASE));
            // A null device id is sent as an empty string (see encode).
            data.put("imei", encode(options.getDeviceId()));
            data.put("device_type", 1);
            data.put("output", "json");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 位置上报请求，第i个位置属于第i个订单；loctime以毫秒为单位
     */
    public static JSONObject build(Context context, SynchroOptions options, List<SynchroLocation> locations,
                                   List<Order> orders, long offsetMs) {
        JSONObject data = baseRequest(options, offsetMs);
        try {
            JSONArray datas = new JSONArray();
            // orders must hold at least as many entries as locations. A shorter list throws
            // IndexOutOfBoundsException, which the JSONException catch does not stop.
            for (int i = 0; i < locations.size(); i++) {
                SynchroLocation location = locations.get(i);
                Order order = orders.get(i);
                JSONObject item = new JSONObject();
                item.put("trace_entity", new JSONObject().put("orderid", order.getOrderId())
                        .put("order_status", order.getStatus()).put("account_status", order.getDriverStatus())
                        .put("account_id", options.getAccountId()).put("account_type", accountType(options))
                        .put("account_attr", new JSONObject().put("extraInfo", "").toString()));
                // loctime is sent in ms exactly as stored. The pull response gives loctime in
                // seconds instead.
                item.put("location", new JSONObject().put("lng", location.getLongitude())
                        .put("lat", location.getLatitude()).put("loctime", location.getTime())
                        .put("bind_lng", location.getBindLongitude()).put("bind_lat", location.getBindLatitude())
                        .put("bind_bearing", location.getBindBearing()).put("radius", location.getAccuracy())
                        .put("bearing", location.getBearing()).put("speed", location.getSpeed())
                        .put("altitude", location.getAltitude()));
                // 吸附在路线上的位置带上路线ID和点下标
                if (!TextUtils.isEmpty(location.getRouteId())) {
                    item.put("route", new JSONObject().put("routeid", location.getRouteId())
                            .put("point_idx", location.getPointIndex()));
                }
                datas.put(item);
            }
            // datas is attached only after every item has been built. A JSONException inside the
            // loop therefore leaves datas out of the request entirely.
            data.put("datas", datas);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 拉取对方最新数据的请求；timestampSec之后（以秒为单位）的位置会返回
     */
    public static JSONObject build(Context context, SynchroOptions options, Order order, int timestampSec,
                                   long offsetMs) {
        JSONObject data = baseRequest(options, offsetMs);
        try {
            data.put("orderid", order.getOrderId());
            putAccount(data, options);
            // This value is in seconds, unlike loctime in location uploads.
            data.put("timestamp", timestampSec);
            data.put("account_dev", encode(options.getDeviceId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 路线上报请求；剩余里程和时间取自订单，路况编码为"from,to,color;from,to,color"
     */
    public static JSONObject build(Context context, SynchroOptions options, String routeId, String encodedPoints,
                                   Order order, long offsetMs, List<TrafficItem> trafficItems) {
        JSONObject data = baseRequest(options, offsetMs);
        try {
            data.put("orderid", order.getOrderId());
            data.put("status", order.getStatus());
            putAccount(data, options);
            data.put("account_dev", encode(options.getDeviceId()));
            if (!TextUtils.isEmpty(routeId)) {
                data.put("routeid", routeId);
            }
            data.put("distance", order.getDistance());
            data.put("duration", order.getDuration());
            // A null list passes through to encodeTraffic as null. Copying into the wider element
            // type works because TrafficItem extends TLSBRouteTrafficItem.
            String traffic = RouteDataCodec.encodeTraffic(
                    trafficItems == null ? null : new ArrayList<TLSBRouteTrafficItem>(trafficItems));
            if (!TextUtils.isEmpty(traffic)) {
                data.put("traffic", traffic);
            }
            // encodedPoints must be JSON array text, as RoutePointsEncoder.encode returns.
            // Anything else throws, and polyline is left out while the fields put before it
            // remain.
            data.put("polyline", new JSONArray(encodedPoints));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * key、请求ID和服务端时间（秒）
     */
    private static JSONObject baseRequest(SynchroOptions options, long offsetMs) {
        JSONObject data = new JSONObject();
        try {
            data.put("apikey", encode(options.getKey()));
            data.put("reqid", UUID.randomUUID().toString());
            // Integer division truncates the result to whole seconds. For example,
            // 1,700,000,000,500 ms plus an offset of 2,000 gives 1,700,000,002.
            data.put("reqtime", (int) ((System.currentTimeMillis() + offsetMs) / 1000));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private static void putAccount(JSONObject data, SynchroOptions options) throws JSONException {
        data.put("account_type", accountType(options));
        data.put("account_id", options.getAccountId());
    }

    /**
     * 司机端1，乘客端2
     */
    private static int accountType(SynchroOptions options) {
        // Any SynchroOptions that is not a PassengerSynchroOptions counts as the driver side.
        return options instanceof PassengerSynchroOptions ? 2 : 1;
    }

    private static String encode(String value) {
        try {
            // URLEncoder turns spaces into '+' and other reserved characters into %XX.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
