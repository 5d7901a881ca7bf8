package com.tencent.map.navi.agent.routes.interfaces;

import com.tencent.map.navi.agent.routes.beans.WalkingRouteRsp;

/**
 * 步行规划回调
 */
public interface WalkingRouteListener {

    /**
     * 获取步行路线
     */
    void onSuccess(WalkingRouteRsp walkingRouteRsp);

    /**
     * 请求路线失败
     * @param code
     * @param message
     */
    void onError(int code, String message);
}
