/*
 * Turns a network result for an input-suggestion request into a SugRsp and reports it to a
 * SugListener. The JSON is read in two passes. First, every entry of "sub_pois" goes into one flat
 * list. Then each "data" entry is parsed, and the sub-points whose parent id equals its id are
 * attached to it. The entries are ordered with type 6 last, and the callback is chosen from the
 * response status. A JSON failure reports code -1 and a failed network result reports 1002.
 */
package com.tencent.map.navi.agent.sug;

import android.content.Context;

import com.tencent.map.navi.agent.data.POIInfo;
import com.tencent.map.navi.agent.data.SearchLatLng;
import com.tencent.map.navi.agent.sug.beans.SugRsp;
import com.tencent.map.navi.agent.sug.interfaces.SugListener;
import com.tencent.navi.surport.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 输入提示response的解析类
 */
public class SugResponseParser {

    /**
     * 上下文
     */
    public Context context;

    /**
     * 回调接口
     */
    public SugListener listener;

    public SugResponseParser(Context context, SugListener listener) {
        this.context = context;
        this.listener = listener;
    }


    /**
     * 对结果进行解析，并且获取子点poi的信息，然后把子点信息及父点信息组装起来，在进行回调
     *
     * @param result
     */
    public final void handleResult(NetResult result) {
        // A null result ends the method without any callback.
        if (result != null) {
            SugRsp sugRsp = new SugRsp();
            // The list starts empty, so a response without a "data" array still reaches onSuccess
            // with a non-null list.
            sugRsp.setPoiInfoList(new ArrayList<>());
            if (result.success()) {
                String jsonData = result.getData();
                JSONObject jsonObject = null;
                JSONArray subPois = null;
                //所有的子点数据
                List<POIInfo> totalSubPois = new ArrayList<>();

                try {
                    // Invalid JSON throws JSONException, which the catch below reports as code -1.
                    jsonObject = new JSONObject(jsonData);
                    // Sub-points are parsed before "data" so that every data entry can search the
                    // full set. If the array is missing, the list stays empty.
                    subPois = jsonObject.optJSONArray("sub_pois");
                    if (subPois != null) {
                        //解析子点数据
                        for (int i = 0; i < subPois.length(); i++) {
                            POIInfo poiInfo = new POIInfo();
                            JSONObject subPoiObject = subPois.optJSONObject(i);
                            poiInfo.setParentId(subPoiObject.optString("parent_id"));
                            poiInfo.setId(subPoiObject.optString("id"));
                            poiInfo.setTitle(subPoiObject.optString("title"));
                            poiInfo.setAddress(subPoiObject.optString("address"));
                            poiInfo.setCity(subPoiObject.optString("city"));
                            // A missing adcode reads as 0 from optInt and is stored as "0".
                            poiInfo.setAdcode(subPoiObject.optInt("adcode") + "");
                            SearchLatLng searchLatLng = new SearchLatLng();
                            JSONObject locationObj = subPoiObject.optJSONObject("location");
                            searchLatLng.setLat(locationObj.optDouble("lat"));
                            searchLatLng.setLng(locationObj.optDouble("lng"));
                            poiInfo.setLocation(searchLatLng);
                            totalSubPois.add(poiInfo);

                        }
                    }
                    //解析返回信息
                    sugRsp.setCount(jsonObject.optInt("count"));
                    // Only this status decides between onSuccess and onError below.
                    sugRsp.setStatus(jsonObject.optInt("status"));
                    sugRsp.setMessage(jsonObject.optString("message"));
                    sugRsp.setRequestId(jsonObject.optString("request_id"));
                    //type为6的点
                    List<POIInfo> regeoPoiList = new ArrayList<>();
                    //其余的点
                    List<POIInfo> otherPoiList = new ArrayList<>();
                    //解析data字段
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    if (dataArray != null) {
                        for (int j = 0; j < dataArray.length(); j++) {
                            POIInfo poiInfo = new POIInfo();
                            JSONObject poiObject = dataArray.optJSONObject(j);
                            //解析poi数据
                            poiInfo.setId(poiObject.optString("id"));
                            poiInfo.setTitle(poiObject.optString("title"));
                            poiInfo.setAddress(poiObject.optString("address"));
                            poiInfo.setProvince(poiObject.optString("province"));
                            poiInfo.setCity(poiObject.optString("city"));
                            poiInfo.setAdcode(poiObject.optInt("adcode") + "");
                            poiInfo.setType(poiObject.optInt("type"));
                            poiInfo.setDistrict(poiObject.optString("district"));
                            // The has check avoids the exception getInt throws for an absent key,
                            // so the distance stays unset. A value that is present but not numeric
                            // still throws and is reported as -1.
                            if (poiObject.has("_distance")) {
                                poiInfo.setDistance(poiObject.getInt("_distance"));
                            }
                            // 往子poi的listPoi添加子点信息
                            if (totalSubPois.size() != 0) {
                                List<POIInfo> subPoiList = new ArrayList<>();
                                for (POIInfo subInfo : totalSubPois) {
                                    //父点的id与子点的父点id一致
                                    if (subInfo != null && subInfo.getParentId() != null) {
                                        if (poiInfo.getId() != null && subInfo.getParentId().equals(poiInfo.getId())) {
                                            subPoiList.add(subInfo);
                                        }
                                    }
                                }
                                //进行相关的数据赋值
                                poiInfo.setSubPoiList(subPoiList);
                            }
                            SearchLatLng location = new SearchLatLng();
                            JSONObject locationObj = poiObject.optJSONObject("location");
                            location.setLat(locationObj.optDouble("lat"));
                            location.setLng(locationObj.optDouble("lng"));
                            poiInfo.setLocation(location);
                            //type为6的点放到最后
                            if (poiInfo.getType() == 6) {
                                regeoPoiList.add(poiInfo);
                            } else {
                                otherPoiList.add(poiInfo);
                            }
                        }
                        // Appends to the list the response was given at the start, with non-type-6
                        // entries first.
                        List<POIInfo> poiInfoList = sugRsp.getPoiInfoList();
                        //把各种类型的点进行加载
                        poiInfoList.addAll(otherPoiList);
                        poiInfoList.addAll(regeoPoiList);
                    }
                    // With no listener, the response is parsed and then discarded.
                    if (listener != null) {
                        // A nonzero status goes to onError with the status as code, even though
                        // the POI list has already been filled.
                        if (sugRsp.getStatus() == 0) {
                            listener.onSuccess(sugRsp);
                        } else {
                            listener.onError(sugRsp.getStatus(), sugRsp.getMessage());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // The code is -1 and the message is the exception text.
                        listener.onError(-1, e.toString());
                    }
                }
            } else if (listener != null) {
                // A result that reports failure gets the fixed code 1002 and a fixed message, and
                // its data is not read.
                listener.onError(1002, "网络请求失败！");
            }
        }
    }
}
