/*
 * Builds the JSON bodies the sync delegate sends: a common parameter block, a batch of position
 * reports, and a route upload. Each starts with the URL-encoded key, a random request id and a
 * timestamp in whole seconds. The position and route builders shift that timestamp by a
 * caller-supplied offset in milliseconds. buildPositionParams flattens every order's positions
 * into one array, building each entry from trace-entity, location and optional route objects.
 * buildRouteParams writes the main route and any alternative and relay routes through appendRoute,
 * which adds route_search_type only for the main route.
 */
package com.tencent.map.lssupport.internal;

import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.map.lssupport.bean.TLSBDriverPosition;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBOrderStatus;
import com.tencent.map.lssupport.bean.TLSBOrderType;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSBRouteSegment;
import com.tencent.map.lssupport.bean.TLSBWayPoint;
import com.tencent.map.lssupport.utils.ConvertUtil;
import com.tencent.map.lssupport.utils.Logger;

import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestJsonBuilder {

    /**
     * 构建公共JSON参数
     */
    public static JSONObject buildBaseParams(SyncDelegateImpl manager) {
        // Created before the try blocks, so whatever fields were put before an exception are still
        // returned. This method never returns null.
        JSONObject data = new JSONObject();

        try {
            //signature
            String apikey = URLEncoder.encode(manager.getKey(), "UTF-8");
            data.put("apikey", apikey);
            String reqId = UUID.randomUUID().toString();
            data.put("reqid",reqId);
            // Milliseconds are divided down to seconds and cast to int, with no offset applied
            // here.
            data.put("reqtime",(int)(System.currentTimeMillis()/1000));
            data.put("account_type",manager.account.getType());
            data.put("account_id",manager.accountId);
            data.put("sver",URLEncoder.encode(LsSupportInfo.VERSION_NAME,"UTF-8"));

        } catch(Exception e){
            e.printStackTrace();

        }


        String appName = SyncDelegateImpl.getAppName();
        String appVersion = SyncDelegateImpl.getAppVersion();

        try {
            // A plain concatenation of app name and version, with no separator and no encoding.
            data.put("aver",appName+appVersion);
            // Brand and model are joined with '#' and then URL-encoded as one value.
            String mobile = Build.BRAND + "#" + Build.MODEL;

            data.put("mb",URLEncoder.encode(mobile,"UTF-8"));
            data.put("osv",URLEncoder.encode(Build.VERSION.RELEASE,"UTF-8"));
            // imei is left out when the device id is unknown (null), e.g. without the permission.
            if (manager.getDeviceId() != null) {
                data.put("imei",URLEncoder.encode(manager.getDeviceId(),"UTF-8"));
            }

            // The device type is always 1 and the output format is always json.
            data.put("device_type",1);
            data.put("output","json");
        }catch(Exception e){
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 构建位置上报JSON参数
     */
    public static JSONObject buildPositionParams(SyncDelegateImpl manager, List<OrderPositions> models, long timeOffset) {
        // One invalid model rejects the whole batch before any JSON is built.
        if (!hasValidModels(manager, models)) {
            return null;
        }

        JSONObject data = new JSONObject();

        try {
            //signature
            String apikey = URLEncoder.encode(manager.getKey(), "UTF-8");
            data.put("apikey", apikey);
            String reqId = UUID.randomUUID().toString();
            data.put("reqid", reqId);
            // timeOffset is in milliseconds and is added before the division. For example, 1000123
            // ms plus a warp of 2000 gives reqtime 1002.
            data.put("reqtime", (int) ((System.currentTimeMillis() + timeOffset)/1000));

            JSONArray datas = new JSONArray();
            // Produces one datas entry per position, not per order. For example, two models
            // holding 3 and 2 positions give 5 entries.
            for(int i = 0;i <models.size();++i){

                OrderPositions orderPositions = models.get(i);
                TLSBOrder order = orderPositions.order;
                for(TLSBPosition position:orderPositions.positions){

                    JSONObject subData = new JSONObject();

                    TLSBDriverPosition driverPosition = null;
                    // Only driver positions carry bound coordinates and route data. Any other
                    // position leaves this null.
                    if( position instanceof TLSBDriverPosition ){
                        driverPosition = (TLSBDriverPosition)position;
                    }

                    // 处理 trace entity
                    JSONObject traceEntityData = buildTraceEntityJson(manager.accountId, manager.account.getType(), order, position);
                    subData.put("trace_entity",traceEntityData);

                    // 处理 location
                    JSONObject locationData = buildLocationJson(position,driverPosition);
                    subData.put("location", locationData);

                    // 处理 route
                    if ( driverPosition!=null && !TextUtils.isEmpty(driverPosition.getRouteId())) {
                        JSONObject routeData = buildRouteJson(driverPosition);
                        subData.put("route", routeData);
                    }

                    datas.put(subData);
                }
            }

            data.put("datas",datas);

        }catch(Exception e){
            // Any exception while building an entry discards the whole batch instead of sending a
            // partial one.
            Logger.errLog(manager.account,"updatePosParams Exception : e = "+e.getMessage());
            return null;
        }

        return data;
    }

    /**
     * 验证参数有效性
     */
    private static boolean hasValidModels(SyncDelegateImpl manager, List<OrderPositions> models) {
        // A null manager, a null list or an empty list counts as invalid.
        if (manager == null || models == null || models.size() == 0) {
            return false;
        }

        for (OrderPositions orderPositions : models) {
            // Each model must have an order and at least one position. A single failing model
            // makes the whole list invalid.
            if (!(orderPositions.order != null && orderPositions.positions != null
                    && orderPositions.positions.size() > 0)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 构建trace entity JSON
     */
    private static JSONObject buildTraceEntityJson(String accountId, int accountType,
                                                  TLSBOrder order, TLSBPosition position) throws JSONException {
        JSONObject traceEntity = new JSONObject();
        traceEntity.put("orderid", order.getOrderId());
        traceEntity.put("order_status", order.getOrderStatus());
        traceEntity.put("account_status", order.getDrvierStatus());
        traceEntity.put("account_id", accountId);
        traceEntity.put("account_type", accountType);

        // 设置 account_attr
        String extraInfo = position.getExtraInfo();
        JSONObject accountAttr = new JSONObject();
        // The limit is measured in bytes of the platform default encoding. A longer value is
        // replaced by an empty string, not cut short: 1025 bytes is sent as "".
        if (TextUtils.isEmpty(extraInfo) || extraInfo.getBytes().length > 1024) {
            accountAttr.put("extraInfo", "");
        } else {
            accountAttr.put("extraInfo", position.getExtraInfo());
        }

        if (!TextUtils.isEmpty(position.getCityCode())) {
            accountAttr.put("city", position.getCityCode());
        }
        // account_attr is sent as a JSON string inside the object, not as a nested object.
        traceEntity.put("account_attr", accountAttr.toString());

        return traceEntity;
    }

    /**
     * 构建location JSON
     */
    private static JSONObject buildLocationJson(TLSBPosition position,
                                              TLSBDriverPosition driverPosition) throws JSONException {
        JSONObject location = new JSONObject();
        location.put("lng", position.getLongitude());
        location.put("lat", position.getLatitude());
        location.put("loctime", position.getTime());

        // Positions that are not driver positions still send the bind fields, with zeros.
        if (driverPosition != null) {
            location.put("bind_lng", driverPosition.getAttachLng());
            location.put("bind_lat", driverPosition.getAttachLat());
            location.put("bind_bearing", driverPosition.getMatchedCourse());
        } else {
            location.put("bind_lng", 0);
            location.put("bind_lat", 0);
            location.put("bind_bearing", 0);
        }

        location.put("radius", position.getAccuracy());

        // A NaN bearing is sent as -1, so the server never receives NaN.
        float bearing = (float)position.getBearing();
        if (Double.isNaN(position.getBearing())) {
            bearing = -1;
        }
        location.put("bearing", bearing);
        location.put("speed", position.getVelocity());
        location.put("altitude", position.getAltitude());
        // The provider name is turned into a numeric code by getProviderType.
        location.put("provider", getProviderType(position.getProvider()));
        location.put("bind_type", position.getMockGPS());

        return location;
    }

    /**
     * 构建route JSON
     */
    private static JSONObject buildRouteJson(TLSBDriverPosition driverPosition) throws JSONException {
        JSONObject routeData = new JSONObject();
        routeData.put("routeid", driverPosition.getRouteId());
        routeData.put("point_idx", driverPosition.getPointIndex());
        routeData.put("distance", driverPosition.getRemainingDistance());
        // The remaining time is multiplied by 60 before sending. For example, 5 is sent as 300.
        routeData.put("duration", driverPosition.getRemainingTime() * 60);

        if (driverPosition.getWayPoints() != null) {
            JSONArray subOrders = new JSONArray();
            for (TLSBWayPoint wayPoint : driverPosition.getWayPoints()) {
                JSONObject subOrder = new JSONObject();
                subOrder.put("orderid", wayPoint.getPassengerOrderId());
                subOrder.put("point_type", wayPoint.getWayPointType());
                subOrder.put("distance", wayPoint.getRemainingDistance());
                subOrder.put("duration", wayPoint.getRemainingTime() * 60);
                subOrder.put("point_index", wayPoint.getPointIndex());
                // Every waypoint needs a non-null position. A null one throws here, and the
                // caller's catch then drops the batch.
                subOrder.put("lat", wayPoint.getPosition().getLatitude());
                subOrder.put("lng", wayPoint.getPosition().getLongitude());
                subOrders.put(subOrder);
            }
            routeData.put("sub_orders", subOrders);
        }

        return routeData;
    }

    /**
     * 获取Provider类型
     */
    private static int getProviderType(String provider) {
        // Names are compared ignoring case. Unknown names map to 0, and so does null, since
        // equalsIgnoreCase returns false for null.
        if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider))
            return 2;
        else if (LocationManager.NETWORK_PROVIDER.equalsIgnoreCase(provider))
            return 1;
        else if ("gps_dr".equalsIgnoreCase(provider))
            return 5;
        else if ("network_dr".equalsIgnoreCase(provider))
            return 6;
        return 0;
    }

    /**
     * 构建路线信息 JSON 封装
     * A route that cannot be written gives null.
     */
    public static JSONObject buildRouteParams(SyncDelegateImpl manager, RouteModel model, List<RouteModel> subRouteModels, long timeOffset) {
        // model must not be null, because its order and main route are read before the try block.
        // The main route must also be non-null.
        JSONObject data = new JSONObject();

        TLSBOrder order = model.order;
        TLSBRoute route = model.mainRoute;
        try {
            //signature
            String apikey = URLEncoder.encode(manager.getKey(), "UTF-8");
            data.put("apikey", apikey);
            String reqId = UUID.randomUUID().toString();
            data.put("reqid", reqId);
            data.put("reqtime", (int) ((System.currentTimeMillis() + timeOffset)/1000));

            // orderid
            data.put("orderid", order.getOrderId());

            // status
            if ( order.getOrderType() == TLSBOrderType.TLSDOrderTypeHitchRide || order.getOrderType() == TLSBOrderType.TLSBOrderTypeRidesharing ) {
                // Hitch-ride and ride-sharing orders always report the trip status, whatever the order's own status is.
                data.put("status", TLSBOrderStatus.TLSDOrderStatusTrip);
            } else {
                data.put("status", order.getOrderStatus());
            }

            // nav_session_id
            if ( !TextUtils.isEmpty(route.getNavSessionId()) ) {
                data.put("nav_session_id", route.getNavSessionId());
            }

            // account_type
            data.put("account_type", manager.account.getType());

            // account_id
            data.put("account_id", manager.accountId);

            // account_dev, left out when the device id is unknown
            if (manager.getDeviceId() != null) {
                // The device id is URL-encoded, as it is in the imei field of the base params.
                data.put("account_dev", URLEncoder.encode(manager.getDeviceId(),"UTF-8"));
            }

            // Only the main route is written with isMainRoute set to true, so only it gets
            // route_search_type.
            appendRoute(data, route,true);

            List<TLSBRoute> others = model.others;
            // back_routes is omitted when the alternative list is null or empty.
            if (others != null) {
                JSONArray routes = new JSONArray();
                for(TLSBRoute other : others) {
                    JSONObject otherJson = new JSONObject();
                    appendRoute(otherJson, other);
                    routes.put(otherJson);
                }

                if (routes.length() > 0)
                    data.put("back_routes", routes);
            }

            if (subRouteModels != null) {
                JSONArray routes = new JSONArray();
                // Sub-routes are written into the array at the top level, not into the main
                // route's object.
                for(RouteModel subRouteModel : subRouteModels) {
                    // An order whose route is not known yet has nothing to send.
                    if (subRouteModel.mainRoute == null) {
                        continue;
                    }
                    TLSBOrder subOrder = subRouteModel.order;
                    JSONObject subRouteJson = new JSONObject();
                    appendRoute(subRouteJson, subRouteModel.mainRoute);
                    // Only relay orders are kept, each tagged with its own order id. Routes of
                    // other sub-orders are built and then dropped.
                    if (subOrder.isRelay()) {
                        subRouteJson.put("orderid", subOrder.getOrderId());
                        routes.put(subRouteJson);
                    }
                }

                if (routes.length() > 0)
                    data.put("relay_routes", routes);
            }

        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return data;
    }

    /**
     * Used for alternative and relay routes, which do not carry route_search_type.
     */
    private static void appendRoute(JSONObject data, TLSBRoute route) throws JSONException {
        appendRoute(data, route, false);
    }

    private static void appendRoute(JSONObject data, TLSBRoute route, boolean isMainRoute) throws JSONException {
        // routeid
        if ( !TextUtils.isEmpty(route.getRouteId()) ) {
            data.put("routeid", route.getRouteId());
        }

        // polyline
        data.put("polyline",  RouteDataCodec.encodeLatlngDeltas(route.getPoints()));

        // distance
        data.put("distance",  route.getRemainingDistance());

        // duration
        data.put("duration",  route.getRemainingTime()*60);

        if (isMainRoute) {
            // route_search_type
            data.put("route_search_type", route.getRecalculateType());
        }

        // traffic
        String encodedTrafficData = RouteDataCodec.encodeTraffic(route.getTrafficItems());
        // traffic is left out when the encoder returns null or an empty string.
        if ( !TextUtils.isEmpty(encodedTrafficData) ) {
            data.put("traffic", encodedTrafficData);
        }

        // tag
        String  encodedTags = route.getTags();
        if ( !TextUtils.isEmpty(encodedTags) ) {
            data.put("tag", encodedTags);
        }

        // leftTrafficCount
        data.put("leftTrafficCount", route.getRemainingTrafficCount());

        // getoff_lnglat
        if (route.isDestChanged() && route.getDestPosition()!= null) {
            data.put("getoff_lnglat", ConvertUtil.toLngLatString(route.getDestPosition()));
        }

        //segment
        List<TLSBRouteSegment> segmentItems = route.getSegments();
        // segments is omitted for a null or empty list. sub_orders below is omitted only for null,
        // so an empty waypoint list still sends an empty array.
        if((segmentItems != null) && !segmentItems.isEmpty()){
            JSONArray segments = new JSONArray();

            for(int i = 0;i < segmentItems.size();++i){
                TLSBRouteSegment item = segmentItems.get(i);
                JSONObject seg = new JSONObject();

                seg.put("roadname", item.getName());
                seg.put("from",  item.getFrom());
                seg.put("to",  item.getTo());
                seg.put("length",  item.getLength());
                segments.put(seg);
            }
            data.put("segments",segments);
        }

        //sub-orders
        List<TLSBWayPoint> wayPointItems = route.getWayPoints();
        if (wayPointItems != null) {
            JSONArray subOrders = new JSONArray();

            for(TLSBWayPoint wayPoint:wayPointItems){

                JSONObject subOrder = new JSONObject();
                subOrder.put("orderid",wayPoint.getPassengerOrderId());
                subOrder.put("point_type",wayPoint.getWayPointType());
                subOrder.put("distance",wayPoint.getRemainingDistance());
                subOrder.put("duration",wayPoint.getRemainingTime()*60);
                subOrder.put("point_index",wayPoint.getPointIndex());
                subOrder.put("lat", wayPoint.getPosition().getLatitude());
                subOrder.put("lng", wayPoint.getPosition().getLongitude());
                subOrders.put(subOrder);
            }
            data.put("sub_orders",subOrders);

        }
    }

}
