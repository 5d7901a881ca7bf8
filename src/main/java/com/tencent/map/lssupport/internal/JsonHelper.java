/*
 * Turns JSON response bodies from the location-sharing service into SDK beans: a status code and
 * message, a RouteManager of routes, an order with an optional changed destination, and lists of
 * recent positions. The public parse methods share one pattern: a null body returns early, an
 * empty body is logged as error 1001, and any exception while parsing is logged with the
 * decode-bad code. Both failure paths return null, except in parseRoutes, which returns the
 * RouteManager with whatever routes it had added. fillRoute, readPosition and readDriverPosition
 * copy fields from one JSON object into a bean.
 */
package com.tencent.map.lssupport.internal;

import android.location.LocationManager;
import android.text.TextUtils;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBDriverPosition;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSBRouteSegment;
import com.tencent.map.lssupport.bean.TLSBRouteTrafficItem;
import com.tencent.map.lssupport.bean.TLSBWayPoint;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.constant.ErrorCode;
import com.tencent.map.lssupport.protocol.RouteManager;
import com.tencent.map.lssupport.utils.ConvertUtil;
import com.tencent.map.lssupport.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonHelper {
    /**
     * Always returns a new StatusModel; for a null, empty or malformed body its fields stay as the
     * constructor left them, since the exception is only printed.
     */
    public static StatusModel parseStatus(String statusJsonStr) {
        StatusModel statusModel = new StatusModel();
        if (!TextUtils.isEmpty(statusJsonStr)) {
            try {
                JSONObject json = new JSONObject(statusJsonStr);
                // The fallbacks mean a body that parses but lacks "status" or "message" reads as a
                // decode failure, not as success.
                statusModel.status = json.optInt("status", ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode());
                statusModel.message = json.optString("message", ErrorCode.RESPONSE_DATA_DECODE_BAD.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusModel;
    }

    /**
     * Routes are added in a fixed order: strategy route, relay routes, back routes, then, for
     * non-passengers, pickup and selected routes. select_route must come last because it searches
     * the routes already added. An exception part way through leaves the earlier routes in the
     * result.
     */
    public static RouteManager parseRoutes(TLSAccount requester, TLSBOrder order, String json) {
        RouteManager result = new RouteManager(requester);
        if (json == null) {
            return result;
        }
        int errCode = 0;
        String errMsg = "";
        if (!json.isEmpty()) {
            // parse json
            try {
                JSONObject data = new JSONObject(json);
                // route策略路线
                JSONObject routeJson = data.optJSONObject("routes");
                if (routeJson != null) {
                    // addNewRoute is called before fillRoute, so a route that fails to parse is
                    // still added, partly filled.
                    fillRoute(result.addNewRoute(), routeJson);
                    // The strategy route is the first one added, so index 0 selects it; when
                    // "routes" is absent no index is set here.
                    result.useRouteIndex(0);
                }

                // relay_route中转路线
                JSONArray relayRoutesJson = data.optJSONArray("relay_routes");
                if (relayRoutesJson != null && relayRoutesJson.length() > 0) {
                    // Any non-empty relay_routes array marks the order as a relay order; order is
                    // only touched when relay or back routes exist.
                    order.setRelay(true);
                    for (int i = 0; i < relayRoutesJson.length(); i++) {
                        // optJSONObject gives null for a non-object entry, which makes fillRoute
                        // throw; the outer catch then stops all further parsing.
                        JSONObject oneRouteJson = relayRoutesJson.optJSONObject(i);
                        RouteManager.Editor editor = result.addNewRoute();
                        fillRoute(editor, oneRouteJson);
                        // Source is set after fillRoute, so relay routes are always attributed to
                        // the driver whatever route_source said.
                        editor.setOrderId(order.getOrderId()).setSourceFrom(TLSAccount.DRIVER);
                    }
                }

                // back_routes 回退到中转路线
                JSONArray backRoutesJson = data.optJSONArray("back_routes");
                if (backRoutesJson != null && backRoutesJson.length() > 0) {
                    for (int i = 0; i < backRoutesJson.length(); i++) {
                        JSONObject oneRouteJson = backRoutesJson.optJSONObject(i);
                        RouteManager.Editor editor = result.addNewRoute();
                        fillRoute(editor, oneRouteJson);
                        // Unlike relay routes, back routes keep the source read from route_source
                        // by fillRoute.
                        editor.setOrderId(order.getOrderId());
                    }
                }

                if (requester == TLSAccount.PASSENGER) {
                    // 乘客不解析以下路线, 直接返回即可
                    return result;
                }


                // passenger_nav_route接驾路线
                JSONObject passengerNavJson = data.optJSONObject("passenger_nav_route");
                if (passengerNavJson != null) {
                    String sessionId = passengerNavJson.optString("nav_session_id");
                    String routeId = passengerNavJson.optString("routeid");
                    // The pickup route carries only a session and route id, with no polyline,
                    // traffic or distance.
                    result.addNewRoute()
                            .setNaviSession(sessionId)
                            .setRouteId(routeId)
                            .setPickUpSelected(true);
                }

                // select_route 返回所选路线
                JSONObject selectJson = data.optJSONObject("select_route");
                if (selectJson != null) {
                    String routeId = selectJson.optString("routeid");
                    // If the selected id matches a route parsed above, that route is flagged;
                    // otherwise a bare route holding just the id is added.
                    TLSBRoute route = result.getRouteById(routeId);
                    if (route != null) {
                        route.setOnTripSelected(true);
                    } else {
                        // routes中找不到时新增一条所选路线
                        result.addNewRoute()
                                .setRouteId(routeId)
                                .setOnTripSelected(true);
                    }
                }

                return result;
            } catch (Exception e) {
                errCode = ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode();
                errMsg = e.getMessage();
            }
        } else {
            // An empty body is treated as a failed network request, not as a decode error.
            errCode = 1001;
            errMsg = "网络请求失败!!";
        }
        // Reached only on the two failure paths; every successful parse returns earlier.
        Logger.errLog(result.getAccount(), "JsonHelper get route : errCo : " + errCode + ", errMsg" + errMsg);
        return result;
    }

    /**
     * polyline, duration and distance are read with get*, so if any is missing a JSONException
     * aborts the caller's whole parse; the other keys fall back to defaults.
     */
    private static void fillRoute(RouteManager.Editor editor, JSONObject routeJson) throws JSONException {
        editor.setRouteId(routeJson.optString("routeid", ""));
        editor.setPoints(RouteDataCodec.decodePoints(routeJson.getJSONArray("polyline")));

        // traffic路况
        String trafficStr = routeJson.optString("traffic", "");
        List<TLSBRouteTrafficItem> trafficItems = new ArrayList<>();
        if (!TextUtils.isEmpty(trafficStr)) {
            // The traffic string is "from,to,color" triples separated by semicolons:
            // "0,12,2;12,30,1" gives two items, 0 to 12 with color 2 and 12 to 30 with color 1.
            // Entries without exactly three parts are skipped; a non-numeric part throws
            // NumberFormatException, which the caller's catch handles.
            String[] trafficArr = trafficStr.split(";");
            for (int i = 0; i < trafficArr.length; i++) {
                String[] trafficItemStr = trafficArr[i].split(",");
                if (trafficItemStr.length == 3) { //3为from to color
                    TLSBRouteTrafficItem trafficItem = new TLSBRouteTrafficItem();
                    trafficItem.setFrom(Integer.parseInt(trafficItemStr[0]));
                    trafficItem.setTo(Integer.parseInt(trafficItemStr[1]));
                    trafficItem.setColor(Integer.parseInt(trafficItemStr[2]));
                    trafficItems.add(trafficItem);
                }
            }
        }
        editor.setTrafficItems(trafficItems);

        editor.setTags(routeJson.optString("tag", ""));
        editor.setRemainingTrafficCount(routeJson.optInt("leftTrafficCount", 0));

        // segments路段
        JSONArray segmentJsonArray = routeJson.optJSONArray("segments");
        // Segments are only set when the array exists, so an absent key leaves the editor's
        // segments untouched.
        if (segmentJsonArray != null) {
            List<TLSBRouteSegment> segments = new ArrayList<>();
            for (int j = 0; j < segmentJsonArray.length(); j++) {
                JSONObject segmentJson = segmentJsonArray.optJSONObject(j);
                TLSBRouteSegment segment = new TLSBRouteSegment();
                segment.setName(segmentJson.optString("roadname", ""));
                // from, to and length are required while roadname is optional; a missing one
                // aborts the route.
                segment.setFrom(segmentJson.getInt("from"));
                segment.setTo(segmentJson.getInt("to"));
                segment.setLength(segmentJson.getInt("length"));
                segments.add(segment);
            }
            editor.setSegments(segments);
        }

        // account
        int sourceFrom = routeJson.optInt("route_source", -1);
        // -1 marks route_source as absent, leaving the editor's source as it was.
        if (sourceFrom != -1) {
            editor.setSourceFrom(TLSAccount.getAccount(sourceFrom));
        }

        // Integer division truncates: a duration of 150 gives 2, and anything under 60 gives 0.
        int remainingTime = routeJson.getInt("duration") / 60;
        editor.setRemainingTime(remainingTime);
        editor.setRemainingDistance(routeJson.getInt("distance"));

        // Each sub-order becomes a waypoint; every field is required, so one incomplete sub-order
        // fails the whole route.
        if (routeJson.has("sub_orders")) {
            JSONArray subOrders = routeJson.getJSONArray("sub_orders");
            List<TLSBWayPoint> wayPoints = new ArrayList<>();
            for (int i = 0; i < subOrders.length(); i++) {
                JSONObject subOrder = subOrders.getJSONObject(i);
                TLSBWayPoint wayPoint = new TLSBWayPoint();
                wayPoint.setPassengerOrderId(subOrder.getString("orderid"));
                wayPoint.setWayPointType(subOrder.getInt("point_type"));
                wayPoint.setPointIndex(subOrder.getInt("point_index"));
                wayPoint.setRemainingDistance(subOrder.getInt("distance"));
                wayPoint.setRemainingTime(subOrder.getInt("duration") / 60);
                TLSLatlng position = new TLSLatlng();
                position.setLatitude(subOrder.getDouble("lat"));
                position.setLongitude(subOrder.getDouble("lng"));
                wayPoint.setPosition(position);
                wayPoints.add(wayPoint);
            }
            editor.setWayPoints(wayPoints);
        }
    }

    /**
     * Returns null for a null or empty body and for any decode failure; a missing order object or
     * a missing required key counts as a decode failure.
     */
    public static TLSBOrder parseOrder(TLSAccount requester,String json) {
        if (json == null) {
            return null;
        }
        int errCode = 0;
        String errMsg = "";
        if (!json.isEmpty()) {
            // parse json
            try {
                TLSBOrder order = new TLSBOrder();
                JSONObject data = new JSONObject(json);
                JSONObject orderJson = data.getJSONObject("order");
                order.setOrderId(orderJson.getString("orderid"));
                order.setOrderStatus(orderJson.getInt("status"));
                // Same truncating division by 60 as the route duration.
                order.setTotalTime(orderJson.getInt("duration") / 60);
                order.setTotalDistance(orderJson.getInt("distance"));

                final int signal = orderJson.optInt("signal", 0);
                // The changed destination is read only when signal is exactly 1; other values,
                // including a missing key, leave the order without one.
                if (signal == 1) {
                    // 判断库所支持的account类型
                    final int changeFrom = orderJson.optInt("change_source", 0);
                    // An account code that getAccount cannot map gives null, and the change is
                    // then ignored.
                    final TLSAccount account = TLSAccount.getAccount(changeFrom);
                    if (account != null) {
                        // 读取改变的目的地
                        TLSLatlng latlng = ConvertUtil.stringToTLSLngLat(orderJson.optString("getoff_lnglat", ""));
                        if (latlng != null) {
                            latlng.setPoiId(orderJson.optString("getoff_poiid"));
                            latlng.setPoiName(orderJson.optString("getoff_poiname"));
                            final int changeTime = orderJson.optInt("getoff_change_time",
                                (int) (System.currentTimeMillis() / 1000));
                            order.setDestChangedLatLng(account, latlng, changeTime);
                        }
                    }
                }

                return order;
            } catch (Exception e) {
                errCode = ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode();
                errMsg = e.getMessage();
            }
        } else {
            errCode = 1001;
            errMsg = "网络请求失败!!";
        }
        Logger.errLog(requester, "JsonHelper get order : errCo : " + errCode + ", errMsg" + errMsg);
        return null;
    }

    /**
     * Entries are parsed as driver positions carrying route binding data; a missing or empty
     * recents array yields an empty list, not null.
     */
    public static List<TLSBPosition> parseRecentDriverPositions(TLSAccount requester,String json) {
        if (json == null) {
            return null;
        }
        int errCode = 0;
        String errMsg = "";
        if (!json.isEmpty()) {
            // parse json
            try {
                List<TLSBPosition> ps = new ArrayList<>();
                JSONObject data = new JSONObject(json);

                JSONArray recentsJson = data.optJSONArray("recents");
                if (recentsJson != null && recentsJson.length() > 0) {
                    for (int i = 0; i < recentsJson.length(); i++) {
                        JSONObject obj = recentsJson.getJSONObject(i);
                        TLSBDriverPosition p = new TLSBDriverPosition();
                        readDriverPosition(obj, p);
                        ps.add(p);
                    }
                }

                return ps;
            } catch (Exception e) {
                errCode = ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode();
                errMsg = e.getMessage();
            }
        } else {
            errCode = 1001;
            errMsg = "网络请求失败!!";
        }
        Logger.errLog(requester, "JsonHelper get positions : errCo : " + errCode + ", errMsg" + errMsg);
        return null;
    }

    /**
     * Drivers get plain positions and passengers get driver positions with route binding; any
     * other account gets null without parsing.
     */
    static List<TLSBPosition> parsePositionsByAccount(TLSAccount requester,String json) {
        if (requester == TLSAccount.DRIVER) {
            return parseRecentPositions(requester,json);
        } else if (requester == TLSAccount.PASSENGER) {
            return parseRecentDriverPositions(requester,json);
        }
        return null;
    }

    public static List<TLSBPosition> parseRecentPositions(TLSAccount requester, String json) {
        if (json == null) {
            return null;
        }
        int errCode = 0;
        String errMsg = "";
        if (!json.isEmpty()) {
            // parse json
            try {
                List<TLSBPosition> ps = new ArrayList<>();
                JSONObject data = new JSONObject(json);

                JSONArray recentsJson = data.optJSONArray("recents");
                // A missing or empty recents array returns the empty list at once, so callers can
                // tell "no positions" (empty) from failure (null).
                if (recentsJson == null || recentsJson.length() == 0) {
                    return ps;
                }

                for (int i = 0; i < recentsJson.length(); i++) {
                    JSONObject obj = recentsJson.getJSONObject(i);
                    TLSBPosition p = new TLSBPosition();
                    readPosition(obj, p);
                    ps.add(p);
                }

                return ps;
            } catch (Exception e) {
                errCode = ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode();
                errMsg = e.getMessage();
            }
        } else {
            errCode = 1001;
            errMsg = "网络请求失败!!";
        }
        Logger.errLog(requester, "JsonHelper get positions : errCo : " + errCode + ", errMsg" + errMsg);
        return null;
    }

    private static TLSBPosition readPosition(JSONObject obj, TLSBPosition p) throws JSONException {
        // loctime is multiplied as a long: 1,700,000,000 × 1000 would overflow int, but 1000L
        // makes it 1,700,000,000,000.
        p.setTime(obj.getInt("loctime") * 1000L);
        p.setLatitude(obj.getDouble("lat"));
        p.setLongitude(obj.getDouble("lng"));
        p.setAccuracy((float)obj.getDouble("radius"));
        p.setBearing((float)obj.getDouble("bearing"));
        p.setVelocity((float)obj.getDouble("speed"));
        p.setAltitude(obj.getDouble("altitude"));
        String provider = "";
        // Provider code 1 maps to the network provider and 2 to GPS; any other code gives an empty
        // string. The key itself is required.
        int providerType = obj.getInt("provider");
        if (providerType == 1) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providerType == 2) {
            provider = LocationManager.GPS_PROVIDER;
        }
        p.setProvider(provider);

        return p;
    }

    /**
     * Reads the base fields first, then the bound route fields; all are required, so one
     * incomplete entry makes the whole list null.
     */
    private static TLSBDriverPosition readDriverPosition(JSONObject obj, TLSBDriverPosition p) throws JSONException {
        readPosition(obj, p);

        p.setRouteId(obj.getString("routeid"));
        p.setAttachLng(obj.getDouble("bind_lng"));
        p.setAttachLat(obj.getDouble("bind_lat"));
        p.setMatchedCourse((float)obj.getDouble("bind_bearing"));
        p.setPointIndex(obj.getInt("point_idx"));
        return p;
    }

}
