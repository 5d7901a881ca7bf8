package com.tencent.map.carpreview.nearby.contract;

import com.tencent.map.carpreview.nearby.beans.NearbyBean;

import java.util.ArrayList;

/**
 * Callers implement this to receive nearby-car results; a call brings either a driver list or an
 * error message.
 */
public interface INearbyListener {

    /**
     * 附近的车返回数据,可以通过同名回调方法填加到地图上显示
     * @param list listDrivers
     */
    void onNearbyDataSu(ArrayList<NearbyBean.DriversBean> list);

    /**
     * 附近的车返回错误信息
     * @param msg err msg
     */
    void onNearbyDataErr(String msg);

}
