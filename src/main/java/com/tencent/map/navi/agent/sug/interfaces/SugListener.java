package com.tencent.map.navi.agent.sug.interfaces;

import com.tencent.map.navi.agent.sug.beans.SugRsp;

/**
 * @Description: 输入提示sug的回调接口
 */
public interface SugListener {

    /**
     * 获取地点信息
     *
     * @param sugRsp
     */
    void onSuccess(SugRsp sugRsp);

    /**
     * 请求失败
     *
     * @param code
     * @param message
     */
    void onError(int code, String message);

}
