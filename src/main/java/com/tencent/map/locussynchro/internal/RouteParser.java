/*
 * Turns the parts of a getlatest response into model objects: one route, one order, and the recent
 * locations. Required fields are read with get* methods, so a missing one throws JSONException to
 * the caller. Optional fields fall back to defaults.
 */
package com.tencent.map.locussynchro.internal;

import com.tencent.map.locussynchro.model.Order;
import com.tencent.map.locussynchro.model.SynchroLocation;
import com.tencent.map.locussynchro.model.SynchroRoute;
import com.tencent.map.locussynchro.model.TrafficItem;
import com.tencent.map.lssupport.internal.RouteDataCodec;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析拉取最新数据（getlatest）的响应：路线、订单和最新位置
 */
public final class RouteParser {

    private RouteParser() {
    }

    /**
     * polyline为必填，缺少时抛出JSONException；traffic为"from,to,color;from,to,color"
     */
    public static SynchroRoute parseRoute(JSONObject routes) throws JSONException {
        SynchroRoute route = new SynchroRoute();
        // A missing routeid becomes "" rather than null.
        route.setRouteId(routes.optString("routeid", ""));
        route.setRoutePoints(new ArrayList<>(RouteDataCodec.decodePoints(routes.getJSONArray("polyline"))));
        ArrayList<TrafficItem> trafficItems = new ArrayList<>();
        // A missing or empty traffic value splits into one empty part, which is skipped. Any part
        // without exactly three comma-separated values is also dropped. For example, "0,5,2;5,9,1"
        // gives the segments 0–5 with colour 2 and 5–9 with colour 1.
        for (String part : routes.optString("traffic", "").split(";")) {
            String[] values = part.split(",");
            if (values.length == 3) {
                TrafficItem item = new TrafficItem();
                // A non-numeric value throws NumberFormatException, which is not a JSONException.
                item.setFrom(Integer.parseInt(values[0]));
                item.setTo(Integer.parseInt(values[1]));
                item.setColor(Integer.parseInt(values[2]));
                trafficItems.add(item);
            }
        }
        route.setTrafficItems(trafficItems);
        return route;
    }

    /**
     * 剩余里程和时间以订单中的为准，订单中没有时取路线的
     */
    public static Order parseOrder(JSONObject order, JSONObject routes) throws JSONException {
        Order result = new Order();
        result.setOrderId(order.getString("orderid"));
        result.setStatus(order.getInt("status"));
        // When the order has no distance, the route's value is used, and 0 if the route lacks it
        // too. For example, an order without distance and routes with 3200 gives 3200.
        result.setDistance(order.optInt("distance", routes.optInt("distance")));
        result.setDuration(order.optInt("duration", routes.optInt("duration")));
        return result;
    }

    /**
     * 最新位置，时间换算为毫秒，按时间从早到晚排列。乘客端（optionsType为2）还读取司机位置的路线吸附信息，
     * 但只保留吸附在当前路线上的：其他路线上的点下标对当前路线没有意义。
     */
    public static ArrayList<SynchroLocation> parseRecents(JSONArray recents, String currentRouteId, int optionsType)
            throws JSONException {
        // The result is empty when recents is empty.
        ArrayList<SynchroLocation> locations = new ArrayList<>();
        for (int i = 0; i < recents.length(); i++) {
            JSONObject recent = recents.getJSONObject(i);
            SynchroLocation location = new SynchroLocation();
            // The server sends seconds. For example, 1700000000 becomes 1700000000000 ms.
            location.setTime(recent.getLong("loctime") * 1000L);
            location.setLatitude(recent.getDouble("lat"));
            location.setLongitude(recent.getDouble("lng"));
            location.setAccuracy((float) recent.getDouble("radius"));
            location.setBearing((float) recent.getDouble("bearing"));
            location.setSpeed((float) recent.getDouble("speed"));
            location.setAltitude(recent.getDouble("altitude"));
            // For the passenger side routeid is required, so its absence throws. The driver side
            // never reads it. A null currentRouteId never matches.
            if (optionsType == 2 && recent.getString("routeid").equals(currentRouteId)) {
                location.setRouteId(currentRouteId);
                location.setPointIndex(recent.getInt("point_idx"));
                location.setBindLatitude(recent.getDouble("bind_lat"));
                location.setBindLongitude(recent.getDouble("bind_lng"));
                location.setBindBearing((float) recent.getDouble("bind_bearing"));
            }
            locations.add(location);
        }
        // Collections.sort is stable, so entries with equal times keep their response order.
        Collections.sort(locations, (a, b) -> Long.compare(a.getTime(), b.getTime()));
        return locations;
    }
}
