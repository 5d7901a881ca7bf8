/*
 * Receives the OrderResult of a route change and logs it under the change-route tag. It forwards
 * status and display text to the listener fixed at construction by
 * OrderSyncRequest.changeOrderRoute; a null listener is not notified.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.Callback;

final class OrderRouteCallback implements Callback<OrderSyncRequest.OrderResult> {
    final OrderSyncRequest outer;
    final SyncDelegateImpl syncDelegate;

     final SyncProtocol.OrderResultListener listener;

     OrderRouteCallback(OrderSyncRequest outer,SyncDelegateImpl syncDelegate,
                        SyncProtocol.OrderResultListener listener) {
         this.outer = outer;
        this.syncDelegate = syncDelegate;
        this.listener = listener;
    }

    @Override

    public void callback(OrderSyncRequest.OrderResult ret) {
        notifyOrderRoute(ret);
    }
    private void notifyOrderRoute(OrderSyncRequest.OrderResult result) {
        Logger.devLog(syncDelegate.account,"[ORDER_CHANGE_ROUTE][RESP]:" + result);
        if (listener == null)
            return;
        // getDisplayText returns the response's data object as text when one is present, so the
        // listener may receive JSON rather than a message.
        listener.onResult(result.status, result.getDisplayText());
    }
}
