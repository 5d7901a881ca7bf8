package com.tencent.map.navi.agent.routes.interfaces;

import com.tencent.map.navi.agent.routes.beans.DrivingRouteRsp;

/**
 * @Description: 驾车算路回调接口
 */
public interface DrivingRouteListener {

    /**
     * 获取驾车路线
     * @param rsp
     */
    void onSuccess(DrivingRouteRsp rsp);

    /**
     * 请求路线失败
     * @param code
     * @param message
     */
    void onError(int code, String message);

}
