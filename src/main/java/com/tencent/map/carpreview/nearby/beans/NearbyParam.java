/*
 * Supplies every setting a nearby-cars query needs: the key, city, car count, search radius,
 * vehicle types, mock flag, web-service signing switch and secret, display switch and time delta.
 * The fetcher reads these values when it builds the request and again when it handles the
 * response.
 */
package com.tencent.map.carpreview.nearby.beans;

import java.util.List;

public interface NearbyParam {


    String getKey();

    /**
     * 城市
     */
    int getCity();


    /**
     * 小车个数
     */
    int getCarsCount();

    /**
     * 小车的查找半径
     */
    int getRadius();

    /**
     * 车型列表，请求时以逗号拼接，如：vehicle_types=1,3,5
     */
    List<String> getCarsType();

    /**
     * 是否模拟数据
     */
    boolean mock();


    /**
     * 是否webServiceKey
     */
    boolean isWebServiceKey();


    /**
     * webServiceKey
     */
    String getWebServiceKey();


    /**
     * 数据展示开关
     */
    boolean isNearByShow();


    /**
     * 时间间隔
     */
    int getTimeDelta();

}
