/*
 * Relays the outcome of a route push to the sync delegate's listeners. Success is fanned out here
 * directly, and failure is handed to the delegate's notifyPushRouteFail.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;

import java.util.List;

final class PushRouteListener implements SyncProtocol.IPushRouteListener {
    PushRouteListener(LsSyncManager owner) {
        this.owner = owner;
    }
    private final LsSyncManager owner;

    @Override
    public void onPushRouteSuc() {
        SyncDelegateImpl manager = owner.syncDelegate;
        Logger.usrLog(manager.account, "notifyPushRouteSuccess");

        List<SyncProtocol.IPushRouteListener> listeners =
                manager.getListeners(SyncProtocol.IPushRouteListener.class);

        // Each registered IPushRouteListener gets onPushRouteSuc once; with no listeners only the
        // log line runs.
        for (SyncProtocol.IPushRouteListener listener : listeners) {
            listener.onPushRouteSuc();
        }
    }

    @Override
    public void onPushRouteFail(int errorCode, String msg) {
        // 通知注册过的监听器
        owner.syncDelegate.notifyPushRouteFail(errorCode, msg);
    }
}
