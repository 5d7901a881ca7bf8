package com.tencent.map.navi.agent.regeo.interfaces;

import com.tencent.map.navi.agent.regeo.beans.RegeoRsp;

public interface RegeoListener {

    /**
     * Called only when the response status is 0.
     */
    void onSuccess(RegeoRsp regeoRsp);

    /**
     * error is the server status, -1 for parse or runtime failures, or 1002 when the request fails.
     */
    void onError(int error, String errorInfo);

}
