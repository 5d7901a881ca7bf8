/*
 * Sends a reverse-geocoding request for one coordinate and turns the JSON reply into a RegeoRsp
 * handed to a RegeoListener. requestRegeo takes the parameter map from RegeoOptions, lets
 * SearchConfigUtils remap it with the "rgeoc" config, signs it with the secret key, writes it into
 * the URL in key order and issues a GET through NetManager under a fresh id. The network callback
 * passes the result to parseResponse, which fills location, address, administrative info, address
 * components and nearby POIs, then reports status 0 as success and any other status as an error.
 * The requestId field links calls: each new request first cancels the one this client issued
 * before.
 */
package com.tencent.map.navi.agent.regeo;

import android.content.Context;

import com.tencent.map.navi.agent.TencentSearchManager;
import com.tencent.map.navi.agent.config.FuncConfig;
import com.tencent.map.navi.agent.config.SearchConfigUtils;
import com.tencent.map.navi.agent.constant.ApiUrls;
import com.tencent.map.navi.agent.data.POIInfo;
import com.tencent.map.navi.agent.data.SearchLatLng;
import com.tencent.map.navi.agent.regeo.beans.RegeoRsp;
import com.tencent.map.navi.agent.regeo.interfaces.RegeoListener;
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

public class RegeoClient {

    public Context context;
    public RegeoListener listener;
    /**
     * Each client's own id, drawn from one counter, so a new request cancels only this client's
     * pending one.
     */
    public int requestId;
    /**
     * Static counter shared by every RegeoClient; the pre-increment in requestRegeo makes the
     * first issued id 1.
     */
    private static int lastRequestId;

    public RegeoClient(Context context, RegeoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestRegeo(RegeoOptions options) {
        // Cancels the request stored by this client's previous call; on a first call requestId
        // still holds its default 0.
        NetManager.getInstance().cancle(requestId);
        StringBuilder urlBuilder = new StringBuilder();
        // getParam clears and refills the options' own map, so reqtime is taken fresh for every
        // request.
        TreeMap<String, String> params = options.getParam(context);
        // Remapping happens before signing, so the signature covers the keys and values that are
        // actually sent.
        FuncConfig funcConfig = SearchConfigUtils.loadFuncConfig("rgeoc");
        if (funcConfig != null) {
            SearchConfigUtils.mapParams(params, funcConfig);
        }
        // The signature is computed over the path and the final map; sig itself is not in the map,
        // so it is not part of what is signed.
        String sig = SearchConfigUtils.md5Sign("/ws/geocoder/v1/?", params, TencentSearchManager.secretKey);
        // 拼接URL地址
        urlBuilder.append(ApiUrls.geocoderUrl);
        // A TreeMap iterates in ascending key order, so the query reads get_poi, key, location,
        // poi_options, reqid, reqtime, each followed by "&".
        Set<String> keys = params.keySet();
        for (String key : keys) {
            urlBuilder.append(key).append("=").append(params.get(key)).append("&");
        }
        // Because every parameter already ends with "&", sig closes the query string with no
        // trailing separator.
        urlBuilder.append("sig").append("=").append(sig);
        // 发起请求
        NetBuilder netBuilder = new NetBuilder();
        netBuilder.setUrl(urlBuilder.toString());
        // The new id is stored after the cancel above, so the next call cancels this request and
        // not itself.
        requestId = ++lastRequestId;
        NetManager.getInstance().get(requestId, netBuilder, new NetManager.OnNetCallback() {
            @Override
            public void onNetResult(int tag, NetResult netResult) {
                // The tag argument is ignored; the reply is routed only through this client's own
                // listener.
                parseResponse(netResult);
            }
        });
    }

    /**
     * A null or failed netResult is reported as onError(1002), as the route clients do.
     */
    public final void parseResponse(NetResult netResult) {
        // The response object is filled step by step and handed to the listener only at the end,
        // on the success branch.
        final RegeoRsp regeoRsp = new RegeoRsp();
        if(netResult != null && netResult.success()) {
            try {
                // Malformed response text raises JSONException and is reported as onError(-1,
                // ...).
                JSONObject object = new JSONObject(netResult.getData());
                // optInt yields 0 when status is absent, and a status of 0 is later treated as
                // success.
                regeoRsp.setStatus(object.optInt("status"));
                regeoRsp.setMessage(object.optString("message"));
                regeoRsp.setRequestId(object.optString("request_id"));
                RegeoRsp.RegeoInfo regeoInfo = new RegeoRsp.RegeoInfo();
                // getJSONObject throws when "result" is absent or not an object, so such a reply
                // goes to onError(-1, ...) rather than reporting the server's own status.
                JSONObject resultObject = object.getJSONObject("result");
                if(resultObject == null) return;
                // 位置
                JSONObject locationObject = resultObject.optJSONObject("location");
                if(locationObject != null) {
                    SearchLatLng location = new SearchLatLng();
                    // optDouble yields NaN for a missing lat or lng, so a partial location still
                    // produces a SearchLatLng.
                    location.setLat(locationObject.optDouble("lat"));
                    location.setLng(locationObject.optDouble("lng"));
                    regeoInfo.setLocation(location);
                }
                // 短地址
                regeoInfo.setAddress(resultObject.optString("address"));
                // 格式化
                JSONObject fmtObject = resultObject.optJSONObject("formatted_addresses");
                if(fmtObject != null) {
                    // Only the "recommend" variant of the formatted addresses is kept.
                    regeoInfo.setFormattedAddresses(fmtObject.optString("recommend"));
                }
                // 行政区划
                JSONObject adInfoObject = resultObject.optJSONObject("ad_info");
                if(adInfoObject != null) {
                    // The adcode is stored directly on regeoInfo as well as inside the AdInfo
                    // built below.
                    regeoInfo.setAdcode(adInfoObject.optString("adcode"));
                    RegeoRsp.AdInfo adInfo = new RegeoRsp.AdInfo();
                    adInfo.setNationCode(adInfoObject.optString("nation_code"));
                    adInfo.setName(adInfoObject.optString("name"));
                    adInfo.setNation(adInfoObject.optString("nation"));
                    adInfo.setProvince(adInfoObject.optString("province"));
                    adInfo.setCity(adInfoObject.optString("city"));
                    adInfo.setDistrict(adInfoObject.optString("district"));
                    // ad_info's own location, when it has one
                    JSONObject adLocationObject = adInfoObject.optJSONObject("location");
                    if(adLocationObject != null) {
                        SearchLatLng location = new SearchLatLng();
                        location.setLat(adLocationObject.optDouble("lat"));
                        location.setLng(adLocationObject.optDouble("lng"));
                        adInfo.setLocation(location);
                    }
                    regeoInfo.setAdInfo(adInfo);
                }
                // 地址构成 or 地址组成元素
                JSONObject addrObject = resultObject.optJSONObject("address_component");
                if(addrObject != null) {
                    RegeoRsp.AddressComponent addressComponent = new RegeoRsp.AddressComponent();
                    addressComponent.setNation(addrObject.optString("nation"));
                    addressComponent.setProvince(addrObject.optString("province"));
                    addressComponent.setCity(addrObject.optString("city"));
                    addressComponent.setDistrict(addrObject.optString("district"));
                    addressComponent.setStreet(addrObject.optString("street"));
                    addressComponent.setStreetNumber(addrObject.optString("street_number"));
                    regeoInfo.setAddressComponent(addressComponent);
                }
                // 坐标附近的poi
                JSONArray poiJsonArray = resultObject.optJSONArray("pois");
                if(poiJsonArray != null) {
                    List<POIInfo> poiInfoList = new ArrayList<>();
                    // Guards the inner mark so at most one POI, the first that qualifies in array
                    // order, gets setInner(true).
                    boolean isGetInnerPOI =false;
                    for (int i=0; i<poiJsonArray.length(); i++) {
                        JSONObject poiObject = poiJsonArray.optJSONObject(i);
                        // get ad_info
                        JSONObject jAdInfo = poiObject.getJSONObject("ad_info");
                        POIInfo poiInfo = new POIInfo();
                        poiInfo.setId(poiObject.optString("id"));
                        poiInfo.setDistrict(jAdInfo.optString("district"));
                        poiInfo.setAdcode(jAdInfo.optString("adcode"));
                        poiInfo.setCity(jAdInfo.optString("city"));
                        poiInfo.setProvince(jAdInfo.optString("province"));
                        // A POI without a location object makes jLocation null; the
                        // NullPointerException below lands in the generic catch and is reported as
                        // -1.
                        JSONObject jLocation = poiObject.optJSONObject("location");
                        SearchLatLng location = new SearchLatLng();
                        location.setLat(jLocation.optDouble("lat"));
                        location.setLng(jLocation.optDouble("lng"));
                        poiInfo.setLocation(location);
                        poiInfo.setTitle(poiObject.optString("title"));
                        poiInfo.setAddress(poiObject.optString("address"));
                        poiInfo.setDirDesc(poiObject.optString("_dir_desc")); // 获得poi相对当前坐标的方向描述
                        // optInt gives 0 when _distance is absent, which passes the distance test
                        // below.
                        poiInfo.setDistance(poiObject.optInt("_distance")); // 获得当前坐标和该POI的距离值
                        // 添加POI到当前周边搜索结果中
                        poiInfoList.add(poiInfo);
                        // poi是否在内
                        if(poiInfo.getDistance() < 50
                                && poiInfo.getDirDesc().equals("内")
                                && !isGetInnerPOI) {
                            poiInfo.setInner(true);
                            isGetInnerPOI = true;
                        }
                    }
                    regeoInfo.setPoiInfoList(poiInfoList);
                }
                // 构建RegeoRsp
                regeoRsp.setRegeoInfo(regeoInfo);
                // 回调
                if(listener != null) {
                    // A non-zero status is passed to onError with the server's own message, even
                    // though regeoInfo was filled.
                    if(regeoRsp.getStatus() == 0) {
                        listener.onSuccess(regeoRsp);
                    } else {
                        listener.onError(regeoRsp.getStatus(), regeoRsp.getMessage());
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                if(listener != null) {
                    // JSON structure errors are reported with code -1 and the exception text.
                    listener.onError(-1, jsonException.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(listener != null) {
                    // Any other runtime failure, such as a null POI entry or location, is also
                    // reported as -1.
                    listener.onError(-1, e.toString());
                }
            }
        } else if(listener != null) {
            // Both a null netResult and an unsuccessful one take this branch with code 1002.
            listener.onError(1002, "网络请求失败！");
        }
    }

}
