/*
 * Builds JSON bodies for order status sync, route change and destination change requests, and
 * queues each one through manager.runAsync. Every body gets a fresh reqid, a time in seconds and
 * the URL-encoded API key. Each request pairs a task, which posts the body and calls
 * parseResponse, with a callback that forwards the OrderResult to the caller's listener. Both sync
 * builders go through postOrderSync to OrderSyncTask and OrderSyncCallback, while route and
 * destination changes use their own pairs. Those two check their inputs first and answer the
 * listener directly on bad input.
 */
package com.tencent.map.lssupport.internal;

import android.text.TextUtils;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBOrderType;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.constant.ErrorCode;
import com.tencent.map.lssupport.protocol.OrderManager;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.ConvertUtil;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.net.NetResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责实现订单同步request的打包及网络交互过程
 */
public final class OrderSyncRequest {

    /**
     * 订单状态信息
     *
     * @param manager  同步manager
     * @param driverOrderId 司机订单号
     * @param passengerOrderId 乘客订单号
     * @param passengerId 乘客ID，为空时使用司机ID
     * @param startLatlng 起点
     * @param destLatlng 目的地
     * @param status   订单当前状态码
     * @param carType  车型
     * @param orderType 订单类型
     * @param listener 订单状态同步回调
     */
    public final void sendOrderSync(final SyncDelegateImpl manager,
                       String driverOrderId, String passengerOrderId, String passengerId,
                       TLSLatlng userLatlng,String driverId,TLSLatlng driverLatlng,
                       TLSLatlng startLatlng, TLSLatlng destLatlng,
                       int status, int carType, int orderType, SyncProtocol.OrderResultListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty passengerId is replaced by driverId for the userid field.
            String userId = passengerId;
            if (TextUtils.isEmpty(passengerId)){
                userId = driverId;
            }
            String apiKey = URLEncoder.encode(manager.getKey(), "UTF-8");

            jsonObject.put("reqid", UUID.randomUUID().toString());
            jsonObject.put("reqtime", System.currentTimeMillis() / 1000);
            jsonObject.put("uptime", System.currentTimeMillis() / 1000);

            // orderid prefers driverOrderId; when that is null or empty, passengerOrderId is used
            // even if it is empty too.
            if (!TextUtils.isEmpty(driverOrderId)) {
                jsonObject.put("orderid", driverOrderId);
            } else {
                jsonObject.put("orderid", passengerOrderId);
            }

            // Any type other than 1 sends both order ids, a departure time, a passenger count of
            // 1, a capacity of 4 and the status as given. Type 1 sends only the status, with 0
            // sent as 1.
            if(orderType != 1){
                jsonObject.put("driver_orderid", driverOrderId);
                jsonObject.put("passenger_orderid", passengerOrderId);
                // Seconds plus 300, then turned into a string: at 1000 s this gives "1300".
                jsonObject.put("departure_time", System.currentTimeMillis() / 1000 + 300 + "");
                jsonObject.put("number_of_passenger", 1);
                jsonObject.put("capacity", 4);
                jsonObject.put("status", status);
            }else {
                if(status == 0){
                    jsonObject.put("status", 1);
                }else {
                    jsonObject.put("status", status);
                }
            }

            jsonObject.put("driverid", driverId);
            // These device, POI, business type and city values are constants, not taken from any
            // argument.
            jsonObject.put("driverdev", "dec1");
            jsonObject.put("driver_lnglat", ConvertUtil.toLngLatString(driverLatlng));

            jsonObject.put("userid", userId);
            jsonObject.put("userdev", "dec2");
            jsonObject.put("user_lnglat", ConvertUtil.toLngLatString(userLatlng));
            jsonObject.put("getin_lnglat", ConvertUtil.toLngLatString(startLatlng));
            jsonObject.put("getin_poiname", "起点");

            jsonObject.put("getoff_poiid", "123");
            jsonObject.put("getoff_poiname", "终点");
            jsonObject.put("getoff_lnglat", ConvertUtil.toLngLatString(destLatlng));

            jsonObject.put("business_type", 1);
            jsonObject.put("city", "110000");

            jsonObject.put("type", orderType);
            jsonObject.put("cartype", carType);

            // Status 3 also records the start point as the actual pickup point and the current
            // time in seconds as the pickup time.
            if (status == 3) {
                jsonObject.put("real_getin_lnglat", ConvertUtil.toLngLatString(startLatlng));
                jsonObject.put("real_getin_time", System.currentTimeMillis() / 1000);
            }

            // The same encoded key goes under apikey in the test environment and under key
            // otherwise.
            if (manager.isTestEnv()) {
                jsonObject.put("apikey", apiKey);
            } else {
                jsonObject.put("key", apiKey);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This also runs after a caught exception, so the body is posted holding only the fields
        // put before the failing step.
        postOrderSync(manager, jsonObject, listener);
    }

    /**
     * 订单状态信息
     *
     * @param manager  同步manager
     * @param startLatlng 起点
     * @param destLatlng 目的地
     * @param status   订单当前状态码
     * @param carType  车型
     * @param orderType 订单类型
     * @param listener 订单状态同步回调
     */
    private void sendOrderSyncByOrderId(final SyncDelegateImpl manager,
                                        String orderNo, String passenger,
                                        TLSLatlng userLatlng, String driver, TLSLatlng driverLatlng,
                                        TLSLatlng startLatlng, TLSLatlng destLatlng,
                                        int status, int carType, int orderType, SyncProtocol.OrderResultListener listener) {
        // orderNo is passed as both the driver and the passenger order id. So orderid is orderNo
        // when it is non-empty, and for types other than 1 driver_orderid and passenger_orderid
        // are equal.
        sendOrderSync(manager,orderNo,orderNo,passenger, userLatlng,driver, driverLatlng, startLatlng, destLatlng, status,
                carType, orderType, listener);
    }

    /**
     * 订单状态信息
     *
     * @param manager     同步manager
     * @param params      自定义请求参数 （map类型）
     * @param listener    订单状态同步回调
     * @param orderManager 订单管理器
     */
    public final void sendOrderSyncWithParams(SyncDelegateImpl manager, Map<String, Object> params, SyncProtocol.OrderResultListener listener
            , OrderManager orderManager) {

        JSONObject jsonObj = new JSONObject();

        try {
            // The key is placed as in sendOrderSync: apikey in the test environment, key
            // otherwise.
            String apiKey = URLEncoder.encode(manager.getKey(), "UTF-8");
            if (manager.isTestEnv()) {
                jsonObj.put("apikey", apiKey);
            } else {
                jsonObj.put("key", apiKey);
            }
            jsonObj.put("reqid", UUID.randomUUID().toString());
            jsonObj.put("reqtime", System.currentTimeMillis() / 1000);
            jsonObj.put("uptime", System.currentTimeMillis() / 1000);

            // Driver accounts fill driverid/driverdev and passenger accounts fill userid/userdev
            // from the manager; any other account type sends neither.
            if (manager.account.getType() == TLSAccount.DRIVER.getType()) {
                jsonObj.put("driverid", manager.accountId);
                jsonObj.put("driverdev", manager.getDeviceId());
            } else if (manager.account.getType() == TLSAccount.PASSENGER.getType()) {
                jsonObj.put("userid", manager.accountId);
                jsonObj.put("userdev", manager.getDeviceId());
            }

            String orderid = orderManager.getOrderId();

            // No orderid is sent when the id is null, empty or "-1".
            if (!TextUtils.isEmpty(orderid) && !orderid.equals("-1")) {
                jsonObj.put("orderid", orderid);
            }

            // driver_orderid and passenger_orderid are only sent for an order that is not a normal one;
            // passenger_orderid is sent only for passenger accounts.
            if (orderManager.getOrderType() != TLSBOrderType.TLSDOrderTypeNormal) {
                if (!TextUtils.isEmpty(orderid) && !orderid.equals("-1")) {
                    jsonObj.put("driver_orderid", orderid);
                }

                if (manager.account.getType() == TLSAccount.PASSENGER.getType()) {
                    String subOrderId = orderManager.getSubOrderId();
                    if (!TextUtils.isEmpty(subOrderId)) {
                        jsonObj.put("passenger_orderid", subOrderId);
                    }
                }

            }

            // Order type 1 gives type 2 for drivers and 3 for passengers, order type 2 gives 4 and
            // 5, and any other order type gives 1. For order types 1 and 2, an account of another
            // kind gets no type field.
            switch (orderManager.getOrderType()) {
                case 1:
                    if (manager.account.getType() == TLSAccount.DRIVER.getType()) {
                        jsonObj.put("type", 2);
                    } else if (manager.account.getType() == TLSAccount.PASSENGER.getType()) {
                        jsonObj.put("type", 3);
                    }
                    break;
                case 2:
                    if (manager.account.getType() == TLSAccount.DRIVER.getType()) {
                        jsonObj.put("type", 4);
                    } else if (manager.account.getType() == TLSAccount.PASSENGER.getType()) {
                        jsonObj.put("type", 5);
                    }
                    break;
                default:
                    jsonObj.put("type", 1);
                    break;
            }

            // Caller params are put last, so a key such as type, orderid or key replaces the value
            // built above. Entries with a null or empty key or a null value are skipped.
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        jsonObj.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // This is also reached after a caught exception, carrying whatever fields were put so far.
        postOrderSync(manager, jsonObj, listener);
    }

    /**
     * Serialises the body once, logs it, and queues an OrderSyncTask with an OrderSyncCallback
     * bound to the listener. Both sync builders end here.
     */
    private void postOrderSync(SyncDelegateImpl manager, JSONObject jsonObject, SyncProtocol.OrderResultListener listener) {
        final String postBodyStr = jsonObject.toString();
        Logger.devLog(manager.account, "[ORDER_SYNC][REQ]:" + postBodyStr);
        manager.runAsync(new OrderSyncTask(this,manager, postBodyStr),
                new OrderSyncCallback(this,manager,listener));
    }

    public final void changeOrderRoute(SyncDelegateImpl manager, TLSBOrder order, TLSBRoute route, SyncProtocol.OrderResultListener listener) {
        // A null or unavailable order or route answers the listener at once with
        // REQUEST_PARAMS_VALUE_BAD and queues nothing, so the listener must be non-null on this
        // path.
        if (order == null || !order.available()
        ||route == null ||!route.available()) {
            listener.onResult(ErrorCode.REQUEST_PARAMS_VALUE_BAD.getCode(), ErrorCode.REQUEST_PARAMS_VALUE_BAD.appendMsg("参数异常").getMessage());
            return;
        }
        JSONObject json = new JSONObject();
        try {
            String apiKey = URLEncoder.encode(manager.getKey(), "UTF-8");
            // The key always goes under key here, whatever the environment, unlike in the sync
            // builders.
            json.put("key", apiKey);
            json.put("reqid", UUID.randomUUID().toString());
            // reqtime is cast to int seconds here, while the sync builders send a long.
            json.put("reqtime", (int) (System.currentTimeMillis() / 1000));
            json.put("account_type", manager.account.getType());
            json.put("account_id", manager.accountId);
            //请求参数
            //订单号
            json.put("orderid", order.getOrderId());
            //路线ID
            json.put("routeid", route.getRouteId());
        } catch (Exception e) {
            // A failure is only printed, and the partly filled body is still posted below.
            e.printStackTrace();
        }

        String postBodyStr = json.toString();

        Logger.devLog(manager.account, "[ORDER_CHANGE_ROUTE][REQ]:" + postBodyStr);

        // The body goes to OrderRouteTask and the parsed result to OrderRouteCallback with this
        // listener.
        manager.runAsync(new OrderRouteTask(this,manager,postBodyStr),new OrderRouteCallback(this,manager,listener));
    }

    public final void changeOrderDestination(SyncDelegateImpl manager, TLSBOrder order, TLSLatlng destLatlng, SyncProtocol.OrderResultListener listener) {
        // A null or unavailable order or a null destination answers at once with
        // REQUEST_PARAMS_KEY_BAD, a different code from the route check.
        if (order == null || !order.available()|| destLatlng == null) {
            listener.onResult(ErrorCode.REQUEST_PARAMS_KEY_BAD.getCode(), ErrorCode.REQUEST_PARAMS_KEY_BAD.getMessage());
            return;
        }

        JSONObject json = new JSONObject();
        try {
            String apiKey = URLEncoder.encode(manager.getKey(), "UTF-8");
            json.put("key", apiKey);
            json.put("reqid", UUID.randomUUID().toString());
            json.put("reqtime", (int) (System.currentTimeMillis() / 1000));
            json.put("account_type", manager.account.getType());
            json.put("account_id", manager.accountId);
            //请求参数
            //订单号
            json.put("orderid", order.getOrderId());

            //目的地经纬度
            JSONObject getoffObj = new JSONObject();
            // The destination is nested under get_off rather than placed at the top level as in
            // sync bodies.
            getoffObj.put("getoff_lnglat", ConvertUtil.toLngLatString(destLatlng));
            // A null or empty POI name is sent as "未知"; the POI id is sent as returned.
            getoffObj.put("getoff_poiname", TextUtils.isEmpty(destLatlng.getPoiName()) ? "未知" : destLatlng.getPoiName());
            getoffObj.put("getoff_poiid", destLatlng.getPoiId());

            json.put("get_off", getoffObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String postBodyStr = json.toString();

        Logger.devLog(manager.account, "[ORDER_CHANGE_DEST][REQ]:" + postBodyStr);

        // The body goes to OrderDestTask and the parsed result to OrderDestCallback with this
        // listener.
        manager.runAsync(new OrderDestTask(this,manager,postBodyStr),new OrderDestCallback(this,manager ,listener));
    }

    /**
     * All three order tasks share this parser. An available response yields status (default -1),
     * message (default "") and the data object as a string. A body that is not a JSON object,
     * including an empty one, yields RESPONSE_DATA_DECODE_BAD with the parser message appended. An
     * unavailable response copies its errorCode and errorData.
     */
    static OrderResult parseResponse(NetResponse response) {
        OrderResult result = new OrderResult();
        String resultStr = response.data != null ? new String(response.data) : "";
        if (response.available()) {
            try {
                JSONObject object = new JSONObject(resultStr);
                result.status = object.optInt("status",-1);
                result.message = object.optString("message","");
                JSONObject data = object.optJSONObject("data");
                // A data value that is not an object is left null, so getDisplayText falls back to
                // message.
                if (data != null) {
                    result.data = data.toString();
                }

            } catch (JSONException e) {
                result.status = ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode();
                result.message = ErrorCode.RESPONSE_DATA_DECODE_BAD.appendMsg(e.getMessage()).getMessage();
            }

        } else {
            result.status = response.errorCode;
            result.message = new String(response.errorData);
        }
        return result;
    }

    /**
     * The defaults match the fallbacks parseResponse uses for a missing status or message.
     */
    final static class OrderResult {

        int status = -1;
        String message = "";
        String data;

        @Override
        public final String toString() {
            // The callbacks log this text; data prints as null when absent.
            StringBuffer sb = new StringBuffer("Result{");
            sb.append("status=").append(status);
            sb.append(", message='").append(message).append('\'');
            sb.append(", data='").append(data).append('\'');
            sb.append('}');
            return sb.toString();
        }

        /**
         * Data is preferred: for {"status":0,"message":"ok","data":{"a":1}} this returns {"a":1},
         * and without data it returns ok.
         */
        public final String getDisplayText() {
            if (!TextUtils.isEmpty(data))
                return data;
            return message;
        }
    }

}
