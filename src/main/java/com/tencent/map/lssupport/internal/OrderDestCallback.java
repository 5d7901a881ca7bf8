/*
 * Receives the OrderResult of a destination change and logs it. It then passes status and display
 * text (data if present, else message) to the listener captured when changeOrderDestination queued
 * the request.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.Callback;

final class OrderDestCallback implements Callback<OrderSyncRequest.OrderResult> {

     final SyncDelegateImpl syncDelegate;

     final SyncProtocol.OrderResultListener listener;

     final OrderSyncRequest outer;

     OrderDestCallback(OrderSyncRequest outer, SyncDelegateImpl syncDelegate,
                       SyncProtocol.OrderResultListener listener) {
          this.outer = outer;
          this.syncDelegate = syncDelegate;
          this.listener = listener;
     }


    @Override
    public void callback(OrderSyncRequest.OrderResult ret) {
        notifyOrderDest(ret);
    }
    private void notifyOrderDest(OrderSyncRequest.OrderResult result) {
        Logger.devLog(syncDelegate.account,"[ORDER_CHANGE_DEST][RESP]:" + result);
        // The result is logged before this check, so it is recorded even when no listener was
        // given.
        if (listener == null)
            return;
        listener.onResult(result.status, result.getDisplayText());
    }
}
