/*
 * Posts the order-sync JSON built by sendOrderSync or sendOrderSyncWithParams to orderSyncUrl,
 * using the manager's secret key and retryNum 2. It returns the reply parsed into an OrderResult.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.tools.net.NetManager;
import com.tencent.map.tools.net.NetResponse;

import java.util.concurrent.Callable;

final class OrderSyncTask implements Callable {
     final SyncDelegateImpl syncDelegate;

     final String json;
     final OrderSyncRequest outer;

     OrderSyncTask(OrderSyncRequest outer,SyncDelegateImpl syncDelegate, String json) {
          this.outer = outer;
          this.syncDelegate = syncDelegate;
          this.json = json;
     }


    @Override
    public Object call() throws Exception {
        return fetchOrderSync();
    }
    /**
     * 订单状态信息
     */
    private OrderSyncRequest.OrderResult fetchOrderSync() throws Exception {
        // Unlike the route and destination tasks, this request goes to orderSyncUrl; the JSON
        // string is sent as default-charset bytes.
        NetResponse response = NetManager.getInstance().
                builder(syncDelegate.getSecretKey()).url(ServerUrls.orderSyncUrl)
                .postData(json.getBytes())
                .header("Content-Type", "application/json")
                .retryNum(2).doPost();
        return OrderSyncRequest.parseResponse(response);
    }
}
