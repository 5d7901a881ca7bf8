/*
 * Posts a prepared pull-info request as JSON to the latest-trace URL with two retries, signed with
 * the delegate's secret key, and packs the outcome into a PullResult for the paired callback.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.tools.net.NetManager;
import com.tencent.map.tools.net.NetResponse;

import java.util.concurrent.Callable;

final class PullInfoTask implements Callable {

    final SyncDelegateImpl syncDelegate;

    final String jsonStr;

    final LsInfoPuller outer;

    PullInfoTask(LsInfoPuller outer, SyncDelegateImpl syncDelegate, String jsonStr) {
        this.outer = outer;
        this.syncDelegate = syncDelegate;
        this.jsonStr = jsonStr;
    }

    @Override
    public final Object call() throws Exception {
        return postPullInfo();
    }

    private LsInfoPuller.PullResult postPullInfo() throws Exception {
        NetResponse response = NetManager.getInstance().builder(syncDelegate.getSecretKey()).url(ServerUrls.traceLatestUrl).postData(jsonStr.getBytes()).retryNum(2)
                .header("Content-Type","application/json").doPost();
        LsInfoPuller.PullResult result = new LsInfoPuller.PullResult();
        // An available response keeps its body and takes its status from JsonHelper.parseStatus.
        // Otherwise status and message come from the response's own error code and error data, and
        // data stays null.
        if(response.available()){
            result.data = new String(response.data);
            result.statusModel = JsonHelper.parseStatus(result.data);
        } else {
            result.statusModel = new StatusModel();
            result.statusModel.status = response.errorCode;
            result.statusModel.message = new String(response.errorData);
        }
        return result;
    }
}
