package com.tencent.map.lssupport.internal;

import com.tencent.map.tools.net.NetManager;
import com.tencent.map.tools.net.NetResponse;

import java.util.concurrent.Callable;

/**
 * Posts the route JSON with two retries and parses the reply into a StatusModel.
 */
public final class RouteUploadTask implements Callable{

    final SyncDelegateImpl syncDelegate;

    final String jsonStr;

    final RouteUploader outer;

    public RouteUploadTask(RouteUploader syncOf, SyncDelegateImpl syncDelegate, String jsonStr) {
        this.outer = syncOf;
        this.syncDelegate = syncDelegate;
        this.jsonStr = jsonStr;
    }

    @Override
    public final Object call() throws Exception {
        return postRoute();
    }

    private StatusModel postRoute() throws Exception{
        NetResponse response = NetManager.getInstance().builder(syncDelegate.getSecretKey()).url(ServerUrls.routeUploadUrl)
                .postData(jsonStr.getBytes()).header("Content-Type", "application/json").retryNum(2).doPost();
        StatusModel statusModel = RouteUploader.parseRouteResponse(syncDelegate.account, response);
        return statusModel;
    }
}
