/*
 * Receives the OrderResult of an order status sync queued by OrderSyncRequest.postOrderSync and
 * logs it with the sync tag. It passes status and display text to the listener captured at
 * construction.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.Callback;

final class OrderSyncCallback implements Callback<OrderSyncRequest.OrderResult> {

    final SyncDelegateImpl syncDelegate;
    final OrderSyncRequest outer;

     final SyncProtocol.OrderResultListener listener;

     OrderSyncCallback(OrderSyncRequest outer,SyncDelegateImpl syncDelegate,
                       SyncProtocol.OrderResultListener listener) {
          this.outer = outer;
          this.syncDelegate = syncDelegate;
          this.listener = listener;
     }


    @Override
    public void callback(OrderSyncRequest.OrderResult ret) {
        notifyOrderSync(ret);
    }
    private void notifyOrderSync(OrderSyncRequest.OrderResult result) {
        Logger.devLog(syncDelegate.account,"[ORDER_SYNC][RESP]:" + result);
        // Logging runs first, so the response is recorded even without a listener.
        if (listener == null)
            return;
        listener.onResult(result.status, result.getDisplayText());

    }
}
