/*
 * Declares how the navigation manager and car navigation view are handed over, and how a
 * navigation session is requested.
 */
package com.tencent.map.lsdriver.protocol;

import com.tencent.map.lssupport.protocol.SyncDelegate;
import com.tencent.map.navi.car.CarNaviView;
import com.tencent.map.navi.car.TencentCarNaviManager;

/**
 * 处理沉浸式地图
 */
public interface NaviProtocol {
    void setNaviManager(TencentCarNaviManager tencentCarNaviManager);

    void setCarNaviView(CarNaviView carNaviView);

    /**
     * Extends SyncDelegate.Listener, so that listener's contract applies alongside onResult.
     */
    interface NaviSessionDataCallback extends SyncDelegate.Listener {
        /**
         * @param driverId  司机id，加密
         * @param sessionId 服务端id
         */
        void onResult(String driverId, String sessionId);
    }

    void pullNaviSession(NaviSessionDataCallback naviSessionDataCallback);
}
