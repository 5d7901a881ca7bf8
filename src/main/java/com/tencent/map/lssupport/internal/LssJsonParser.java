/*
 * Turns server JSON responses into SDK beans: a status model, a RouteManager of routes, an order,
 * and lists of plain or driver positions. The public parse methods that take an account all follow
 * one pattern. Null input returns an empty result without logging. An empty string is logged as
 * request failure 1001. Any exception while parsing is logged as RESPONSE_DATA_DECODE_BAD through
 * Logger.errLog. The private fillRoute, fillPosition and fillDriverPosition helpers do the
 * per-object work. Their getX calls throw on missing keys, and the callers' catch blocks turn that
 * into the logged decode error.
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

/**
 * 客户端网络协议数据解析工具类
 */
public final class LssJsonParser {

    /**
     * Returns a StatusModel in every case. Empty input or unparsable JSON leaves its fields as
     * constructed, with only a stack trace printed. Parsable JSON that lacks status or message
     * gets the decode-bad code or message instead.
     */
    public static StatusModel parseStatus(String data) {
        StatusModel status = new StatusModel();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                status.status = object.optInt("status", ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode());
                status.message = object.optString("message", ErrorCode.RESPONSE_DATA_DECODE_BAD.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    /**
     * Routes are added in a fixed order: the main route at index 0, then relay routes, then back
     * routes, and finally a bare selected route if one is needed. The manager is always returned,
     * even after an exception, so it may hold the routes added before the failure.
     */
    public static RouteManager parseRoutes(final TLSAccount account, TLSBOrder order, String data) {
        RouteManager routeManager = new RouteManager(account);
        // Null input gives an empty manager and writes no log, unlike empty input.
        if (data == null) {
            return routeManager;
        }
        int errCode;
        String errMsg;
        if (data.isEmpty()) {
            // An empty body is treated as a failed network request rather than bad JSON.
            errCode = 1001;
            errMsg = "网络请求失败!!";
        } else {
            try {
                final JSONObject rootObject = new JSONObject(data);
                final JSONObject mainRouteObj = rootObject.optJSONObject("routes");
                if (mainRouteObj != null) {
                    // Adding the main route first is what lets useRouteIndex(0) below point at it;
                    // without a main route no index is selected here.
                    RouteManager.Editor editor = routeManager.addNewRoute();
                    fillRoute(editor, mainRouteObj);
                    routeManager.useRouteIndex(0);
                }
                final JSONArray relayRoutes = rootObject.optJSONArray("relay_routes");
                if (relayRoutes != null && relayRoutes.length() > 0) {
                    // Any non-empty relay array marks the order as relay, so order must be
                    // non-null whenever relay_routes or back_routes are present.
                    order.setRelay(true);
                    for (int i = 0; i < relayRoutes.length(); i++) {
                        final JSONObject routeObj = relayRoutes.optJSONObject(i);
                        final RouteManager.Editor editor = routeManager.addNewRoute();
                        fillRoute(editor, routeObj);
                        // Relay routes get the driver as source, which overrides any route_source
                        // value fillRoute set from the JSON.
                        editor.setOrderId(order.getOrderId())
                                .setSourceFrom(TLSAccount.DRIVER);
                    }
                }
                final JSONArray backRoutes = rootObject.optJSONArray("back_routes");
                if (backRoutes != null && backRoutes.length() > 0) {
                    for (int i = 0; i < backRoutes.length(); i++) {
                        final JSONObject routeObj = backRoutes.optJSONObject(i);
                        final RouteManager.Editor editor = routeManager.addNewRoute();
                        fillRoute(editor, routeObj);
                        // Back routes get only the order id and keep whatever source fillRoute
                        // read.
                        editor.setOrderId(order.getOrderId());
                    }
                }

                // Passenger accounts stop here, so for them selection flags come only from each
                // route's own status field.
                if (account == TLSAccount.PASSENGER) {
                    return routeManager;
                }

                // passenger_nav_route (the pick-up choice) takes precedence, and select_route (the
                // on-trip choice) is read only when it is absent.
                JSONObject selectObj = rootObject.optJSONObject("passenger_nav_route");
                final boolean pickUp = selectObj != null;
                if (selectObj == null) {
                    selectObj = rootObject.optJSONObject("select_route");
                }

                if (selectObj != null) {
                    // A missing session id becomes an empty string, and a missing routeid is
                    // looked up as an empty string.
                    String sessionId = selectObj.optString("nav_session_id", "");
                    String routeId = selectObj.optString("routeid");
                    // If the selected id matches a parsed route, that route is marked in place;
                    // otherwise a bare route holding only the id and session is added so the
                    // selection is kept.
                    TLSBRoute route = routeManager.getRouteById(routeId);
                    if (route != null) {
                        if (pickUp) {
                            route.setPickUpSelected(true);
                        } else {
                            route.setOnTripSelected(true);
                        }
                        route.setNavSessionId(sessionId);
                    } else {
                        RouteManager.Editor editor = routeManager.addNewRoute();
                        editor.setNaviSession(sessionId)
                                .setRouteId(routeId)
                                .setPickUpSelected(pickUp)
                                .setOnTripSelected(!pickUp);
                    }
                }
                return routeManager;
            } catch (Exception e) {
                errCode = ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode();
                errMsg = e.getMessage();
            }
        }
        // Reached only for empty input or after an exception; a successful parse returns earlier.
        Logger.errLog(routeManager.getAccount(), "JsonHelper get route : errCo : " + errCode
                + ", errMsg" + errMsg);
        return routeManager;
    }

    /**
     * Requires polyline, duration and distance, because getJSONArray and getInt throw when these
     * are absent. Every other key has a default or is skipped. Segment and sub-order entries also
     * carry required keys.
     */
    private static void fillRoute(RouteManager.Editor editor, JSONObject jsonObject) throws JSONException {

        editor.setRouteId(jsonObject.optString("routeid", ""));//路线ID

        final JSONArray polylineArray = jsonObject.getJSONArray("polyline");
        // The polyline array is decoded into coordinates by RouteDataCodec before being stored on
        // the editor.
        List<TLSLatlng> points = RouteDataCodec.decodePoints(polylineArray);
        editor.setPoints(points);

        // traffic format: "from,to,color;from,to,color;..."
        String trafficStr = jsonObject.optString("traffic", "");
        List<TLSBRouteTrafficItem> trafficItems = new ArrayList<>();
        // For example, "0,5,2;5,9,1" yields two items, (0,5,2) and (5,9,1). An entry such as "3,4"
        // is skipped. A non-numeric field throws NumberFormatException, which aborts the whole
        // route parse in the caller.
        if (!TextUtils.isEmpty(trafficStr)) {
            final String[] entries = trafficStr.split(";");
            for (int i = 0; i < entries.length; i++) {
                String[] fields = entries[i].split(",");
                if (fields.length != 3) {
                    continue;
                }
                TLSBRouteTrafficItem trafficItem = new TLSBRouteTrafficItem();
                trafficItem.setFrom(Integer.parseInt(fields[0]));
                trafficItem.setTo(Integer.parseInt(fields[1]));
                trafficItem.setColor(Integer.parseInt(fields[2]));
                trafficItems.add(trafficItem);
            }
        }
        editor.setTrafficItems(trafficItems);

        editor.setTags(jsonObject.optString("tag", ""));

        // Defaults to 0 when the server omits the count.
        editor.setRemainingTrafficCount(jsonObject.optInt("leftTrafficCount", 0));

        JSONArray segmentsJson = jsonObject.optJSONArray("segments");
        // Segments are set only when the array exists; an empty array sets an empty list. Each
        // entry must have integer from, to and length keys.
        if (segmentsJson != null) {
            List<TLSBRouteSegment> segments = new ArrayList<TLSBRouteSegment>();
            for (int i = 0; i < segmentsJson.length(); i++) {
                JSONObject segmentObj = segmentsJson.optJSONObject(i);
                TLSBRouteSegment segment = new TLSBRouteSegment();
                segment.setName(segmentObj.optString("roadname", ""));
                segment.setFrom(segmentObj.getInt("from"));
                segment.setTo(segmentObj.getInt("to"));
                segment.setLength(segmentObj.getInt("length"));
                segments.add(segment);
            }
            editor.setSegments(segments);
        }
        // Only a status of exactly 1 marks the route as the on-trip choice.
        int selected = jsonObject.optInt("status", 0);
        // This can later be overwritten in parseRoutes when select_route names this route, or be
        // joined by a pick-up flag from passenger_nav_route.
        editor.setOnTripSelected(selected == 1);

        int source = jsonObject.optInt("route_source", -1);
        // -1 stands for an absent route_source, which leaves the editor's source unchanged; any
        // other value is mapped through TLSAccount.getAccount.
        if (source != -1) {
            editor.setSourceFrom(TLSAccount.getAccount(source));
        }

        // Integer division by 60 truncates, so 150 becomes 2 and 59 becomes 0.
        editor.setRemainingTime(jsonObject.getInt("duration") / 60);//路线预计时间
        editor.setRemainingDistance(jsonObject.getInt("distance"));//路线距离

        // Each sub-order needs every key read below. A single incomplete entry throws and discards
        // the whole route parse.
        if (jsonObject.has("sub_orders")) {
            JSONArray wayPointsArr = jsonObject.getJSONArray("sub_orders");
            List<TLSBWayPoint> wayPoints = new ArrayList<>();
            for (int i = 0; i < wayPointsArr.length(); i++) {
                JSONObject pointObj = wayPointsArr.getJSONObject(i);
                TLSBWayPoint wayPoint = new TLSBWayPoint();
                wayPoint.setPassengerOrderId(pointObj.getString("orderid"));
                wayPoint.setWayPointType(pointObj.getInt("point_type"));
                wayPoint.setPointIndex(pointObj.getInt("point_index"));
                wayPoint.setRemainingDistance(pointObj.getInt("distance"));
                // Same truncating division as the route duration: 119 becomes 1.
                wayPoint.setRemainingTime(pointObj.getInt("duration") / 60);
                final TLSLatlng position = new TLSLatlng();
                position.setLatitude(pointObj.getDouble("lat"));
                position.setLongitude(pointObj.getDouble("lng"));
                wayPoint.setPosition(position);
                wayPoints.add(wayPoint);
            }
            editor.setWayPoints(wayPoints);
        }
    }

    /**
     * Returns null for null input, empty input, or any parse failure, so callers must check before
     * use. The top-level order object must carry orderid, status, duration and distance.
     */
    public static TLSBOrder parseOrder(TLSAccount account, String data) {
        if (data == null) {
            return null;
        }
        int errCode;
        String errMsg;
        if (data.isEmpty()) {
            errCode = 1001;
            errMsg = "网络请求失败!!";
        } else {
            try {
                TLSBOrder order = new TLSBOrder();
                final JSONObject json = new JSONObject(data);
                final JSONObject orderObj = json.getJSONObject("order");
                order.setOrderId(orderObj.getString("orderid"));
                order.setOrderStatus(orderObj.getInt("status"));
                order.setTotalTime(orderObj.getInt("duration") / 60);
                order.setTotalDistance(orderObj.getInt("distance"));

                // A destination change is recorded only when three conditions hold: signal is
                // exactly 1, change_source maps to an account, and getoff_lnglat converts to a
                // coordinate. Failing any of them leaves the order without a change rather than
                // failing the parse.
                final int signal = orderObj.optInt("signal", 0);
                if (signal == 1) {
                    final int sourceInt = orderObj.optInt("change_source", 0);
                    final TLSAccount source = TLSAccount.getAccount(sourceInt);
                    if (source != null) {
                        TLSLatlng latlng = ConvertUtil.stringToTLSLngLat(orderObj.optString("getoff_lnglat", ""));
                        if (latlng != null) {
                            latlng.setPoiId(orderObj.optString("getoff_poiid"));
                            latlng.setPoiName(orderObj.optString("getoff_poiname"));
                            // When the change time is absent, the current time in whole seconds is
                            // used, cast to int to match the field.
                            final int timestamp = orderObj.optInt("getoff_change_time", (int) (System.currentTimeMillis() / 1000));
                            order.setDestChangedLatLng(source, latlng, timestamp);
                        }
                    }
                }
                return order;
            } catch (Exception e) {
                errCode = ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode();
                errMsg = e.getMessage();
            }
        }
        Logger.errLog(account, "JsonHelper get order : errCo : " + errCode + ", errMsg" + errMsg);
        return null;
    }

    /**
     * Builds TLSBDriverPosition objects, which add route-binding data to the plain position
     * fields. A missing or empty recents array gives an empty list, not null.
     */
    public static List<TLSBPosition> parseDriverPositions(TLSAccount account, String data) {
        if (data == null) {
            return null;
        }
        int errCode;
        String errMsg;
        if (data.isEmpty()) {
            errCode = 1001;
            errMsg = "网络请求失败!!";
        } else {
            try {
                List<TLSBPosition> positions = new ArrayList<>();
                final JSONObject json = new JSONObject(data);
                final JSONArray recents = json.optJSONArray("recents");
                if (recents != null && recents.length() > 0) {
                    for (int i = 0; i < recents.length(); i++) {
                        final JSONObject positionObj = recents.getJSONObject(i);
                        // Each element must be an object with every key read by fillPosition and
                        // fillDriverPosition; one bad entry makes the method log and return null.
                        positions.add(fillDriverPosition(positionObj, new TLSBDriverPosition()));
                    }
                }
                return positions;
            } catch (Exception e) {
                errCode = ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode();
                errMsg = e.getMessage();
            }
        }
        Logger.errLog(account, "JsonHelper get positions : errCo : " + errCode + ", errMsg" + errMsg);
        return null;
    }

    /**
     * Chooses the parser by account: drivers get plain positions and passengers get driver
     * positions. Any other account value returns null without parsing.
     */
    private static List<TLSBPosition> parsePositionsByAccount(TLSAccount account, String data) {
        if (account == TLSAccount.DRIVER) {
            return parsePositions(account, data);
        }
        if (account == TLSAccount.PASSENGER) {
            return parseDriverPositions(account, data);
        }
        return null;
    }

    public static List<TLSBPosition> parsePositions(TLSAccount account, String data) {
        if (data == null) {
            return null;
        }
        int errCode;
        String errMsg;
        if (data.isEmpty()) {
            errCode = 1001;
            errMsg = "网络请求失败!!";
        } else {
            try {
                List<TLSBPosition> positions = new ArrayList<>();
                final JSONObject json = new JSONObject(data);
                final JSONArray recents = json.optJSONArray("recents");
                // No recents yields an empty list rather than null, so null from this method
                // always means null, empty or undecodable input.
                if (recents == null || recents.length() == 0) {
                    return positions;
                }
                for (int i = 0; i < recents.length(); i++) {
                    final JSONObject positionObj = recents.getJSONObject(i);
                    positions.add(fillPosition(positionObj, new TLSBPosition()));
                }
                return positions;
            } catch (Exception e) {
                errCode = ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode();
                errMsg = e.getMessage();
            }
        }
        Logger.errLog(account, "JsonHelper get positions : errCo : " + errCode + ", errMsg" + errMsg);
        return null;
    }

    /**
     * loctime is multiplied by 1000L, so the product is computed as a long and cannot overflow
     * int; a loctime of 12 becomes 12000. All seven numeric keys and provider are required.
     */
    private static TLSBPosition fillPosition(final JSONObject obj, TLSBPosition position) throws JSONException {
        position.setTime(obj.getInt("loctime") * 1000L);
        position.setLatitude(obj.getDouble("lat"));
        position.setLongitude(obj.getDouble("lng"));
        position.setAccuracy((float) obj.getDouble("radius"));
        position.setBearing((float) obj.getDouble("bearing"));
        position.setVelocity((float) obj.getDouble("speed"));
        position.setAltitude(obj.getDouble("altitude"));
        int provider = obj.getInt("provider");
        String providerStr = "";
        // Provider 1 maps to the network provider and 2 to GPS; any other code stores an empty
        // string.
        if (provider == 1) {
            providerStr = LocationManager.NETWORK_PROVIDER;
        } else if (provider == 2) {
            providerStr = LocationManager.GPS_PROVIDER;
        }
        position.setProvider(providerStr);
        return position;
    }

    /**
     * Fills the shared position fields first, then the route binding. The bound coordinate,
     * bearing and point index are all required, so a position without binding data fails here.
     */
    private static TLSBDriverPosition fillDriverPosition(final JSONObject obj, TLSBDriverPosition driverPosition) throws JSONException {
        fillPosition(obj, driverPosition);
        driverPosition.setRouteId(obj.getString("routeid"));
        driverPosition.setAttachLng(obj.getDouble("bind_lng"));
        driverPosition.setAttachLat(obj.getDouble("bind_lat"));
        driverPosition.setMatchedCourse((float) obj.getDouble("bind_bearing"));
        driverPosition.setPointIndex(obj.getInt("point_idx"));
        return driverPosition;
    }

}
