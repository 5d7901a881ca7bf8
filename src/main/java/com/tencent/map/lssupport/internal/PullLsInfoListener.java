/*
 * Handles the answer to a pull of order and location info for the owning LsSyncManager. On success
 * the raw response string is first handed to raw-string listeners. It is then parsed into an
 * order, positions and routes, which go to PullInfoListener subscribers. A destination change
 * carried by the order may then be relayed to the other side or, for the driver, written into the
 * current route and uploaded. Failures reach raw-string listeners and reset the owner's last pull
 * time.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.protocol.RouteManager;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;

import java.util.List;

final class PullLsInfoListener implements SyncProtocol.IPullLsInfoListener {
    PullLsInfoListener(LsSyncManager owner) {
        this.owner = owner;
    }

    private final LsSyncManager owner;

    @Override
    public void onPullLsInfoSuc(String orderResString) {
        // 通知注册过的监听器
        SyncDelegateImpl delegate = owner.syncDelegate;
        List<SyncProtocol.IPullLsInfoListener> listeners =
                delegate.getListeners(SyncProtocol.IPullLsInfoListener.class);
        Logger.usrLog(delegate.account, "notifyPullInfoSuccess:" + listeners);
        for (SyncProtocol.IPullLsInfoListener listener : listeners) {
            listener.onPullLsInfoSuc(orderResString);
        }

        // 解析订单信息为TLSBOrder对象
        TLSBOrder order = JsonHelper.parseOrder(owner.account, orderResString);
        // Raw listeners have already received onPullLsInfoSuc. On a parse failure they therefore
        // also receive onPullLsInfoFail with 1003 for the same response, and positions, routes and
        // destination handling are skipped.
        if (order == null) {
            // 通知注册过的监听器
            onPullLsInfoFail(1003, "json解析异常!!");
            return;
        }
        // 解析位置信息为TLSBPosition list，按当前角色选择解析方式
        TLSAccount account = owner.account;
        List<TLSBPosition> positions = JsonHelper.parsePositionsByAccount(account, orderResString);

        // 解析路线，LS回放、合乘和专车推送的路线对象不同
        RouteManager manager = JsonHelper.parseRoutes(owner.account, order, orderResString);

        // 通知注册过的监听器
        SyncDelegateImpl infoDelegate = owner.syncDelegate;
        List<SyncProtocol.PullInfoListener> infoListeners =
                infoDelegate.getListeners(SyncProtocol.PullInfoListener.class);
        Logger.usrLog(infoDelegate.account, "notifyPullInfo:[" + order + "][" + manager + "]["
                + positions + "][" + infoListeners + "]");
        for (SyncProtocol.PullInfoListener listener : infoListeners) {
            listener.onPullInfoWith(order, manager, positions);
        }

        if (order.getDestChangedLatLng() != null) {
            // The change time is compared with the current time in whole seconds. Only a change
            // made by the other account and younger than 15 s is forwarded. An age of exactly 15 s
            // matches neither this branch nor the driver branch below.
            if (order.getDestChangedSource() != owner.account &&
                    System.currentTimeMillis() / 1000 - order.getDestChangedTime() < 15) {
                Logger.devLog(owner.account, "目的地修改之后, 通知对方");
                owner.syncDelegate.notifyDestChanged(order.getDestChangedLatLng(), order.getDestChangedTime());
            }
            // For a driver, a change older than 15 s is written into the current route as the new,
            // flagged destination, and the routes are uploaded again; this repeats on each later
            // pull while the order still carries the change.
            if (owner.account == TLSAccount.DRIVER &&
                    System.currentTimeMillis() / 1000 - order.getDestChangedTime() > 15) {
                Logger.devLog(owner.account, "目的地修改之后，兜底标记并上报路线");
                owner.getRouteManager().editCurrent()
                        .setDestPosition(order.getDestChangedLatLng())
                        .setDestPositionChanged(true)
                        .setRecalculateType(4);
                owner.uploadRoutes();
            }
        }
    }

    @Override
    public void onPullLsInfoFail(int code, String msg) {
        // 通知注册过的监听器
        SyncDelegateImpl delegate = owner.syncDelegate;
        Logger.errLog(delegate.account, "notifyPullInfoFail：[" + code + "]" + msg);
        List<SyncProtocol.IPullLsInfoListener> listeners =
                delegate.getListeners(SyncProtocol.IPullLsInfoListener.class);
        for (SyncProtocol.IPullLsInfoListener listener : listeners) {
            listener.onPullLsInfoFail(code, msg);
        }
        // Reset to -1 after listeners are notified; this also runs for the 1003 parse failure
        // raised from onPullLsInfoSuc.
        owner.setLastPullTime(-1);
    }
}
