/*
 * Queries a web service for cars near a point and keeps a running list of at most ten drivers.
 * query stores the settings, builds the request parameters and, when web-service signing is on, an
 * MD5 signature over the sorted parameters plus the secret; sendRequest then issues an
 * asynchronous GET. The callback parses the JSON into a NearbyBean, merges its drivers into the
 * shared cars list and reports to the listener. param, signature and cars are fields shared
 * between query and the callback, so query must run before any response is handled, and a later
 * query replaces the settings that earlier responses will read.
 */
package com.tencent.map.carpreview.nearby.fetch;

import com.tencent.map.carpreview.PreviewMapManager;
import com.tencent.map.carpreview.config.ApiConfig;
import com.tencent.map.carpreview.nearby.beans.NearbyBean;
import com.tencent.map.carpreview.nearby.beans.NearbyParam;
import com.tencent.map.carpreview.nearby.contract.INearbyListener;
import com.tencent.map.carpreview.utils.CarPreviewException;
import com.tencent.map.carpreview.utils.CarPreviewLog;
import com.tencent.map.carpreview.utils.CarPreviewUtils;
import com.tencent.map.carpreview.utils.DeviceIdUtils;
import com.tencent.map.carpreview.utils.TimeUtils;
import com.tencent.navi.surport.net.NetBuilder;
import com.tencent.navi.surport.net.NetManager;
import com.tencent.navi.surport.net.NetResult;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyCarsFetcher {

    /**
     * Receives every success and error report, called from inside the network callback.
     */
    private INearbyListener listener;
    /**
     * Replaced by each query; a response is handled with whichever settings were stored most
     * recently.
     */
    private NearbyParam param;
    /**
     * Set freshly by each query and left null when signing is off; sendRequest appends it as sig.
     */
    private String signature;

    public NearbyCarsFetcher(INearbyListener nearbyListener){
        this.listener = nearbyListener;
    }


    /**
     * Appends the pairs in HashMap iteration order, which need not be the sorted order used for
     * signing. Each pair ends with '&', so sig follows directly; without a signature the URL ends
     * in '&'.
     */
    private void sendRequest(HashMap<String,String> paramMap){
        StringBuffer uri = new StringBuffer();
        uri.append(ApiConfig.baseUrl).append("?");
        for (String key : paramMap.keySet()) {
            uri.append(key).append("=").append(paramMap.get(key)).append("&");
        }

        if (param.isWebServiceKey() && signature != null){
            uri.append("sig=").append(signature);
        }
        // A random tag for NetManager; the callback never reads it back.
        int requestId = new Random().nextInt();

        NetBuilder request = new NetBuilder();
        request.setUrl(uri.toString())
                .setContentType("application/json");
        NetManager.getInstance().
                get(requestId,request, new NetManager.OnNetCallback() {
                    @Override
                    public void onNetResult(int tag, NetResult netResult) {
                        // A null result, a failed result or a switched-off display all end here
                        // silently, without calling the listener.
                        if(netResult == null){
                            return;
                        }

                        if(!netResult.success()){
                            return;
                        }

                        // The display switch is read when the response arrives, so turning it off
                        // after query suppresses the result.
                        if(!param.isNearByShow()){
                            return;
                        }

                        String data = netResult.getData();

                        // 返回数据有误
                        if (data ==null || data.isEmpty()){
                            CarPreviewLog.logDebug("getNearByCars error: data " + data);
                            listener.onNearbyDataErr("getNearByCars error: data " + data);
                            return;
                        }

                        NearbyBean bean = parseResponse(data);

                        // A null bean reports an error and clears the list. Because cars is
                        // assigned only at its declaration and never set to null, the branch below
                        // then also passes the now-empty list to onNearbyDataSu.
                        if(bean == null){
                            listener.onNearbyDataErr("nearbyBean is null");
                            if (cars != null){
                                cars.clear();
                            }
                        }else {
                            mergeCars(bean.getDrivers());
                        }

                        if (cars == null){
                            listener.onNearbyDataErr("解析失败");
                        }else {
                            // Already known to be true from the earlier check, unless the switch
                            // changed while the callback ran.
                            if (param.isNearByShow()){
                                listener.onNearbyDataSu(cars);
                            }else {
                                if (cars != null){
                                    cars.clear();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Every value is stringified by concatenation; reqtime is in seconds and reqid comes from the
     * device id.
     */
    private HashMap<String,String> buildParams(NearbyParam param, LatLng expectationPoint,String key){
        HashMap<String ,String> params = new HashMap<String, String>();
        params.put("key",key);
        params.put("city",param.getCity()+"");
        params.put("reqid", DeviceIdUtils.getDeviceId(PreviewMapManager.context));
        params.put("reqtime",TimeUtils.getCurrentTimeSeconds()+"");
        params.put("radius",param.getRadius()+"");
        params.put("num",param.getCarsCount() + "");
        params.put("lng",expectationPoint.longitude + "");
        params.put("lat",expectationPoint.latitude + "");
        params.put("mock",param.mock() ?"1":"0");
        params.put("time_delta", param.getTimeDelta()+"");
        // A null type list sends the default "1,2,3,4,5,6". Otherwise the entries are joined with
        // commas, so ["1","3"] becomes "1,3" and an empty list becomes "".
        if (param.getCarsType()==null){
            params.put("vehicle_types","1,2,3,4,5,6");
        }else {
            StringBuffer vehicles = new StringBuffer();
            int n = 0;
            int size = param.getCarsType().size();
            for (String t: param.getCarsType()){
                vehicles.append(t);
                if (n == size -1){
                    vehicles.append("");
                }else {
                    vehicles.append(",");
                }
                n++;
            }
            params.put("vehicle_types",vehicles.toString());
        }

        return params;
    }

    /**
     * Builds the string to be signed: parameters sorted by key and joined after the fixed path. It
     * must contain the same values as the request, so it takes the request's own parameters.
     */
    private String buildQueryString(HashMap<String, String> parameters){

        // A null map yields null, and query would then sign the text "null" followed by the
        // secret.
        if (parameters ==null){
            return null;
        }
        //排序
        List<Map.Entry<String,String>> entries = new ArrayList<>(parameters.entrySet());
        // String.compareTo gives a case-sensitive ordinal order, so "lat" sorts before "lng",
        // which sorts before "mock".
        Collections.sort(entries, new Comparator<Map.Entry<String,String>>() {
            @Override
            public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                return entry1.getKey().compareTo(entry2.getKey());
            }
        });


        //将排序后的结果存入到LinkedHashMap中
        LinkedHashMap<String, String> sortedParams = new LinkedHashMap<String, String>();
        // Copying into a LinkedHashMap keeps the sorted order for the loop below.
        for (Map.Entry<String, String> entry : entries) {
            sortedParams.put(entry.getKey(),entry.getValue());
        }

        StringBuffer sb = new StringBuffer();

        // For example, {num=10, city=1} produces "/ws/tls/v1/lbs/nearby?city=1&num=10", with no
        // '&' after the last pair.
        sb.append("/ws/tls/v1/lbs/nearby");
        sb.append("?");

        Set<String> keys = sortedParams.keySet();
        int n = 0;
        int size = keys.size();
        for (String name : keys) {
            String value = sortedParams.get(name);
            sb.append(name).append("=").append(value);
            if (n == size -1){
                sb.append("");
            }else {
                sb.append("&");
            }
            n++;
        }

        return sb.toString();
    }

    /**
     * The shared driver list, trimmed to at most ten entries after each merge. The listener
     * receives this same instance, so later merges change what it holds.
     */
    ArrayList<NearbyBean.DriversBean> cars = new ArrayList<>(10);
    private void mergeCars(ArrayList<NearbyBean.DriversBean> newCars) {

        if (param == null){
            return;
        }
        List<String> carsType = param.getCarsType();

        if (cars.size() != 0){
            // Drops held cars whose type is no longer requested, walking backward so removals do
            // not shift the indexes still to visit. A null type list keeps every car.
            for (int i = cars.size()-1 ; i >= 0 ; i--) {
                String vehicleType = cars.get(i).getvehicleType();
                if (carsType != null && !carsType.contains(vehicleType)){
                    cars.remove(i);
                    continue;
                }
            }
        }


        // When nothing is held, all new drivers are taken as they are, including repeats within a
        // single response.
        if (cars.size() == 0){
            cars.addAll(newCars);
            trimToLimit();
            return;
        }
        for (NearbyBean.DriversBean newCar : newCars) {
            // contains uses DriversBean.equals, so a driver already held keeps its old entry and
            // the newer data for it is discarded.
            if (!cars.contains(newCar)){
                cars.add(newCar);
            }
        }
        trimToLimit();
    }

    /**
     * Removes from the front, where the oldest entries sit, one per call until ten remain. For
     * example, 13 cars lead to three removals.
     */
    private void trimToLimit(){
        if (cars.size() > 10){
            cars.remove(0);
        }
        if (cars.size() > 10){
            trimToLimit();
        }
    }





    /**
     * Returns null when "data" or "drivers" is missing or empty, or when the JSON is malformed.
     */
    private NearbyBean parseResponse(String nearbyStr) {
        try {
            NearbyBean nearByBean = new NearbyBean();
            JSONObject jsonObject = new JSONObject(nearbyStr);
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null){
                return null;
            }
            nearByBean.setStatus(data.optInt("status"));
            nearByBean.setMessage(data.optString("message"));
            JSONArray drivers = data.optJSONArray("drivers");
            if (drivers == null){
                return null;
            }
            //如果长度为0
            if (drivers.length() ==0){
                return null;
            }

            ArrayList<NearbyBean.DriversBean> driversBeans = new ArrayList<>();
            for (int i = 0; i < drivers.length(); i++) {
                // optJSONObject gives null for an element that is not an object.
                JSONObject driverObject = drivers.optJSONObject(i);
                NearbyBean.DriversBean driversBean = new NearbyBean.DriversBean();
                // The opt getters fall back to defaults for missing fields: 0 for int fields, NaN
                // for double fields and "" for string fields.
                driversBean.setDistance(driverObject.optInt("distance"));
                driversBean.setDuration(driverObject.optInt("duration"));
                driversBean.setDlat(driverObject.optDouble("dlat"));
                driversBean.setDlng(driverObject.optDouble("dlng"));
                driversBean.setId(driverObject.optString("id"));
                driversBean.setSlat(driverObject.optDouble("slat"));
                driversBean.setSlng(driverObject.optDouble("slng"));
                driversBean.setStart_idx(driverObject.optInt("start_idx"));
                driversBean.setVehicleTypes(driverObject.optString("vehicle_types"));
                JSONArray polyline = driverObject.optJSONArray("polyline");
                ArrayList<Double> coordinates = new ArrayList<>();
                // A driver without a "polyline" array keeps an empty track.
                for (int j = 0; polyline != null && j < polyline.length(); j++) {
                    // A non-numeric entry becomes NaN instead of stopping the parse.
                    double value = polyline.optDouble(j);
                    coordinates.add(value);
                }
                driversBean.setPolyline(coordinates);
                driversBeans.add(driversBean);
            }
            nearByBean.setDrivers(driversBeans);
            return nearByBean;
        } catch (JSONException e) {
            CarPreviewLog.logDebug("jsonException：" + e.getMessage());
        }
        return null;
    }


    /**
     * Throws CarPreviewException before any request is sent if the preview key is null or empty.
     */
    public void  query(NearbyParam param, LatLng expectationPoint){
        this.param = param;
        String key = CarPreviewUtils.getCarPreviewKey(PreviewMapManager.context);
        if (key == null || key.isEmpty()){
            throw new CarPreviewException("carPreview key: null!");
        }

        HashMap<String, String> paramsMap = buildParams(this.param, expectationPoint, key);
        if (this.param.isWebServiceKey()){
            // The signature input is the sorted query with the secret appended.
            String query = buildQueryString(paramsMap) + param.getWebServiceKey();
            // The MD5 input is the string's bytes in the platform default charset, so non-ASCII
            // values depend on that charset.
            signature = CarPreviewUtils.md5(query.getBytes());
        }else {
            signature = null;
        }
        sendRequest(paramsMap);
    }




    /**
     * Declares the same two callbacks that are invoked on listener, whose declared type is
     * INearbyListener.
     */
    public interface NearbyListener{
        void onNearbyDataSu(ArrayList<NearbyBean.DriversBean> driversBean);
        void onNearbyDataErr(String e);
    }



}
