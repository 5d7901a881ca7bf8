/*
 * Reacts to the outcome of a position push for the owning LsSyncManager. The caller's list of
 * just-sent points is cleared in both cases. On success this happens after the success listeners
 * are called. On failure it happens after any retained points are copied into the owner's sync
 * entries and expired entries are pruned.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;

import java.util.List;

final class PushPositionsListener implements LsSyncManager.SyncResultListener {
    PushPositionsListener(LsSyncManager owner) {
        this.owner = owner;
    }

    private final LsSyncManager owner;

    @Override
    public void onSyncSuccess(List<OrderPositions> lastTmpPositions) {
        Logger.devLog(owner.account, "push pos success");
        // 通知注册过的监听器
        SyncDelegateImpl manager = owner.syncDelegate;
        List<SyncProtocol.IPushPositionsListener> listeners =
                manager.getListeners(SyncProtocol.IPushPositionsListener.class);
        Logger.usrLog(manager.account, "notifyPushPositionSuccess:"+listeners);

        for (SyncProtocol.IPushPositionsListener listener : listeners) {
            listener.onPushPositionSuc();
        }
        // 推送成功后清空之前缓存的点
        lastTmpPositions.clear();
    }

    @Override
    public void onSyncFailed(int code, String msg, List<OrderPositions> lastTmpPositions) {
        // 网络不通的情况下，将本次的位置点加入failure列表
        if ((code == 1001) && lastTmpPositions.size() != 0) {
            owner.syncEntries.addModels(lastTmpPositions, owner.account);
            owner.removeExpired(owner.syncEntries, owner.account, LsSyncManager.EXPIRE_MILLIS);
            Logger.devLog(owner.account, "network error, add failure points");
        }
        // 推送失败后清空之前缓存的点
        lastTmpPositions.clear();

        Logger.devLog(owner.account, "push pos fail");
        // 通知注册过的监听器
        SyncDelegateImpl manager = owner.syncDelegate;
        Logger.errLog(manager.account, "notifyPushPositionFail：[" + code + "]" + msg);
        List<SyncProtocol.IPushPositionsListener> listeners =
                manager.getListeners(SyncProtocol.IPushPositionsListener.class);

        for (SyncProtocol.IPushPositionsListener listener : listeners) {
            listener.onPushPositionFail(code, msg);
        }
    }
}
