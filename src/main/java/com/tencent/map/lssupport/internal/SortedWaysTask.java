/*
 * Posts a prepared way-point sorting request and parses the reply against the original way points.
 * It keeps those points so that the sorted sequence can be mapped back to the caller's objects.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.tools.net.NetManager;
import com.tencent.map.tools.net.NetResponse;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

final class SortedWaysTask implements Callable{

    final SyncDelegateImpl syncServerDelegate;

    /**
     * Only tested for null; it chooses the URL that matches the type already written into params.
     */
    final TLSLatlng to;

    final JSONObject params;

    final TLSAccount account;

    /**
     * The same list passed to sortWayPoints; parsing returns elements of it rather than new
     * objects.
     */
    final List wayPoints;

    final SortedWayPointsRequester outer;

    SortedWaysTask(SortedWayPointsRequester outer, SyncDelegateImpl syncServerDelegate,
                          TLSLatlng to, JSONObject params, TLSAccount account, List wayPoints) {
        this.outer = outer;
        this.syncServerDelegate = syncServerDelegate;
        this.to = to;
        this.params = params;
        this.account = account;
        this.wayPoints = wayPoints;
    }

    @Override
    public final Object call() throws Exception {
        return postSortedWays();
    }

    private SortedWayPointsRequester.SortedWaysResult postSortedWays() throws Exception{
        String url = to != null ? ServerUrls.hitchRideMatrixUrl : ServerUrls.hitchRideMatrixAltUrl;
        // params is serialized only when the task runs, signed with the delegate's secret key; no
        // timeout or retry count is set on this request.
        NetResponse response = NetManager.getInstance().builder(syncServerDelegate.getSecretKey())
                .url(url).header("Content-Type", "application/json")
                .postData(params.toString().getBytes())
                .doPost();
        return SortedWayPointsRequester.parseSortedWaysResponse(
                account, response, wayPoints
        );
    }
}
