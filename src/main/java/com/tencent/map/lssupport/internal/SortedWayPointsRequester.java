/*
 * Asks the server for the order in which to visit passenger way points. sortWayPoints groups the
 * points by passenger order into one JSON entry per order, holding its pick-up and drop-off
 * coordinates, and runs a SortedWaysTask with a SortedWaysCallback through runAsync. The task
 * posts the request, and parseSortedWaysResponse maps the returned sequence back onto the caller's
 * own TLSDWayPointInfo objects, which the callback passes to the listener. Input errors are
 * reported at once with 1005 or 1006.
 */
package com.tencent.map.lssupport.internal;

import android.text.TextUtils;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBWayPointType;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.constant.ErrorCode;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.ConvertUtil;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.net.NetResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户途经点排序
 */
public final class SortedWayPointsRequester {

    /**
     * Sent as type when an end point is given; SortedWaysTask then also picks the matrix URL
     * rather than the alternate one.
     */
    static final int TYPE_WITH_END = 0;

    /**
     * Sent as type when no end point is given.
     */
    static final int TYPE_WITHOUT_END = 1;

    public final void sortWayPoints(SyncDelegateImpl syncServerDelegate, TLSAccount account,
                                    TLSLatlng from, TLSLatlng to, List<TLSDWayPointInfo> wayPoints, SyncProtocol.ISortedWayPointsListener listener) {
        // A null to is allowed here and selects the request without an end.
        if(from == null || wayPoints == null){
            listener.onSortedWayFail(1005, "参数无效!!");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("key", AppInfoHelper.apiKey);
            UUID uuid = UUID.randomUUID();
            String guid = uuid == null ? ""
                    + System.currentTimeMillis() : uuid.toString();
            params.put("reqid", guid);
            // Current time in whole seconds.
            params.put("reqtime", System.currentTimeMillis() / 1000);
            params.put("start", ConvertUtil.toLngLatString(from));
            if(to != null){
                params.put("end", ConvertUtil.toLngLatString(to));
                params.put("type", TYPE_WITH_END);
            } else {
                params.put("type", TYPE_WITHOUT_END);
            }
            //组装途经点
            HashMap<String, HashMap<String, String>> wayPointMap = new HashMap<>();
            //拿到所有途经点
            for (TLSDWayPointInfo wayPoint : wayPoints){
                //先看看map里有没有对应的途经点信息，如果没有则新建
                HashMap<String, String> subWayPointMap = wayPointMap.get(wayPoint.getpOrderId());
                // Way points of the same passenger order share one entry, and a second point of
                // the same type overwrites the first. Example: A get-in, B get-in and A get-off
                // give A with sub_start and sub_end, and B with only sub_start.
                if (subWayPointMap == null) {
                    subWayPointMap = new HashMap<>();
                    wayPointMap.put(wayPoint.getpOrderId(), subWayPointMap);
                }
                // Only get-in (start) and get-off (end) points are kept. Other types still create an entry
                // that holds only the order id.
                if (wayPoint.getWayPointType() == TLSBWayPointType.TLSDWayPointTypeGetIn) {
                    //起始点
                    subWayPointMap.put("sub_start", ConvertUtil.toLngLatString(wayPoint));
                } else if (wayPoint.getWayPointType() == TLSBWayPointType.TLSDWayPointTypeGetOff) {
                    //目的点
                    subWayPointMap.put("sub_end", ConvertUtil.toLngLatString(wayPoint));
                }
            }
            JSONArray waypointArray = new JSONArray();
            // The array follows HashMap key order, not the order of the input list.
            Set<String> keys = wayPointMap.keySet();
            for (String pOrderID : keys) {
                HashMap<String, String> subWayPointMap = wayPointMap.get(pOrderID);
                if (subWayPointMap == null) {
                    continue;
                }
                String subStart = subWayPointMap.get("sub_start");
                String subEnd = subWayPointMap.get("sub_end");
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("orderid", pOrderID);
                // Empty coordinates are left out, so an order with neither point is sent with only
                // its orderid.
                if(!TextUtils.isEmpty(subStart)){
                    jsonObj.put("sub_start", subStart);
                }
                if(!TextUtils.isEmpty(subEnd)){
                    jsonObj.put("sub_end", subEnd);
                }
                waypointArray.put(jsonObj);
            }
            params.put("waypoint", waypointArray);
        } catch (Exception e) {
            listener.onSortedWayFail(1006, e.getMessage());
            return;
        }
        Logger.devLog(account,"[SORTED_WAY][REQ]:" + params.toString());
        syncServerDelegate.runAsync(new SortedWaysTask(this, syncServerDelegate, to, params, account, wayPoints),
                new SortedWaysCallback(this,listener));
    }

    /**
     * Returns status 1001 for no data or an empty body, 1002 with the server message for a
     * non-zero status, and the decode-error code for bad JSON. On success status stays 0 and
     * wayPoints holds the sorted list.
     */
    static SortedWaysResult parseSortedWaysResponse(TLSAccount account, NetResponse response,List<TLSDWayPointInfo> originalWayPoints){
        SortedWaysResult result = new SortedWaysResult();
        String responseStr = null;
        if (response.available()) {
            responseStr = new String(response.data);
        }
        if (responseStr == null || TextUtils.isEmpty(responseStr)) {
            // 网络回调失败
            result.status = 1001;
            result.message = "网络请求失败!!";
            Logger.usrLog(account,"request best way ps json fail : " + result.message + ", errCo : " + result.status);
            return result;
        }
        int errCode;
        String errMsg;
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            errCode = jsonObject.getInt("status");
            if (errCode == 0) {
                // The sequence may sit under data or at the top level of the reply.
                if(jsonObject.has("data")){
                    jsonObject = jsonObject.getJSONObject("data");
                }
                JSONArray sequenceJsonArray = jsonObject.getJSONArray("sequence");
                ArrayList<TLSDWayPointInfo> sortedWayPoints = new ArrayList<>();
                for(int i = 0 ; i < sequenceJsonArray.length(); i++){
                    JSONObject json = sequenceJsonArray.getJSONObject(i);
                    String orderID = json.getString("orderid");
                    int pointType = json.getInt("point_type");
                    // Each sequence entry is matched to the caller's points by order id and point
                    // type, and every match is appended in sequence order. Example: A get-off then
                    // A get-in returns the input's A get-off point followed by its get-in point.
                    // An entry with no match adds nothing, and duplicate input points are both
                    // added.
                    for (TLSDWayPointInfo wayPoint : originalWayPoints) {
                        //找到与此点相匹配的项
                        if(wayPoint.getpOrderId().equals(orderID) && wayPoint.getWayPointType() == pointType){
                            sortedWayPoints.add(wayPoint);
                        }
                    }
                }
                result.wayPoints = sortedWayPoints;
                Logger.usrLog(account,"request best way parse json suc");
                return result;
            } else {
                errCode = 1002;
                errMsg = jsonObject.getString("message");
                Logger.usrLog(account,"request best way ps json fail : " + errMsg + ", errCo : " + errCode);
            }
        } catch (JSONException e) {
            errCode = ErrorCode.RESPONSE_DATA_DECODE_BAD.getCode();
            errMsg = e.getMessage();
            Logger.usrLog(account,"request best way ps json fail : " + errMsg + ", errCo : " + errCode);
        }
        result.status = errCode;
        result.message = errMsg;
        return result;
    }

    /**
     * Status 0 with a list means success; any other status carries a message and leaves the list
     * null.
     */
    static final class SortedWaysResult{
        int status;

        String message;

        List<TLSDWayPointInfo> wayPoints;
    }
}
