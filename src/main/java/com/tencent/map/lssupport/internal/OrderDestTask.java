/*
 * Posts the destination-change JSON built by OrderSyncRequest.changeOrderDestination to the
 * order-change URL under the manager's secret key. It returns the reply parsed into an OrderResult
 * by OrderSyncRequest.parseResponse.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.tools.net.NetManager;
import com.tencent.map.tools.net.NetResponse;

import java.util.concurrent.Callable;

final class OrderDestTask implements Callable {

     final SyncDelegateImpl syncDelegate;

     final String json;

     final OrderSyncRequest outer;

     OrderDestTask(OrderSyncRequest outer,SyncDelegateImpl syncDelegate, String json) {
         this.outer = outer;
        this.syncDelegate = syncDelegate;
        this.json = json;
    }


    @Override
    public Object call() throws Exception {
        return fetchOrderDest();
    }
    /**
     * 订单目的地更改
     */
    private OrderSyncRequest.OrderResult fetchOrderDest() throws Exception {
        // OrderRouteTask uses the same orderChangeUrl; the two requests differ only in the body,
        // which carries get_off here and routeid there. getBytes() uses the default charset.
        NetResponse response = NetManager.getInstance().builder(syncDelegate.getSecretKey()).url(ServerUrls.orderChangeUrl)
                .postData(json.getBytes())
                .header("Content-Type", "application/json")
                .retryNum(2).doPost();
        return OrderSyncRequest.parseResponse(response);
    }
}
