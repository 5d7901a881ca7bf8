/*
 * Posts one route request as JSON to the route upload URL with two retries, signed with the
 * delegate's secret key. It converts the reply with RouteUploader.parseRouteResponse so the paired
 * callback gets a StatusModel.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.tools.net.NetManager;
import com.tencent.map.tools.net.NetResponse;

import java.util.concurrent.Callable;

public final class RouteUploadTask implements Callable{

    final SyncDelegateImpl syncDelegate;

    final String jsonStr;

    final RouteUploader outer;

    public RouteUploadTask(RouteUploader outer, SyncDelegateImpl syncDelegate, String jsonStr) {
        this.outer = outer;
        this.syncDelegate = syncDelegate;
        this.jsonStr = jsonStr;
    }

    @Override
    public final Object call() throws Exception {
        return postRoute();
    }

    private StatusModel postRoute() throws Exception{
        // The body is the plain JSON text's bytes, neither compressed nor encrypted as location
        // uploads are.
        NetResponse response = NetManager.getInstance().builder(syncDelegate.getSecretKey()).url(ServerUrls.routeUploadUrl)
                .postData(jsonStr.getBytes()).header("Content-Type", "application/json").retryNum(2).doPost();
        return RouteUploader.parseRouteResponse(syncDelegate.account, response);
    }
}
