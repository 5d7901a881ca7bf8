/*
 * Posts the route-change JSON from OrderSyncRequest.changeOrderRoute to the order-change URL,
 * using the manager's secret key and retryNum 2. It returns the reply parsed by
 * OrderSyncRequest.parseResponse.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.tools.net.NetManager;
import com.tencent.map.tools.net.NetResponse;

import java.util.concurrent.Callable;

final class OrderRouteTask implements Callable {

     final SyncDelegateImpl syncDelegate;

    final String json;

     final OrderSyncRequest outer;


     OrderRouteTask(OrderSyncRequest outer, SyncDelegateImpl syncDelegate, String json) {
        this.outer = outer;
        this.syncDelegate = syncDelegate;
        this.json = json;
    }


    @Override
    public Object call() throws Exception {
        return fetchOrderRoute();
    }
    /**
     *订单路线更改
     */
    private OrderSyncRequest.OrderResult fetchOrderRoute() throws Exception {
        // An unavailable response is not thrown; parseResponse turns its errorCode and errorData
        // into the result. Exceptions from doPost itself propagate out of call().
        NetResponse response = NetManager.getInstance()
                .builder(syncDelegate.getSecretKey()).url(ServerUrls.orderChangeUrl)
                .postData(json.getBytes())
                .header("Content-Type", "application/json")
                .retryNum(2).doPost();
        return OrderSyncRequest.parseResponse(response);
    }
}
