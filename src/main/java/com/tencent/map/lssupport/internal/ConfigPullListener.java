/*
 * Receives the result of a config pull for the owning LsSyncManager. On success it stores the push
 * interval and time offset on the owner's fields. Both success and failure are then forwarded to
 * the sync delegate's registered listeners.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;

final class ConfigPullListener implements SyncProtocol.IConfigOfServiceListener {
    ConfigPullListener(LsSyncManager owner) {
        this.owner = owner;
    }

    private final LsSyncManager owner;

    @Override
    public void onPullConfigSuccess(long pushTime, long passengerPushTime, long deltaTime) {
        // Only an account whose type equals ROLE_DRIVER takes pushTime; any other type, passenger
        // included, takes passengerPushTime, and the delegate still receives all three raw values.
        owner.pushDelay = owner.syncDelegate.account.getType() == LsSupportInfo.ROLE_DRIVER ?
                pushTime : passengerPushTime;
        owner.timeOffset = deltaTime;
        Logger.devLog(owner.account, "[PULL_CONFIG][RES] success: " +
                "mPushTime: " + owner.pushDelay + ", " +
                "mDeltaTime: " + owner.timeOffset);

        // 通知注册过的监听器
        owner.syncDelegate.notifyConfigSuccess(pushTime, passengerPushTime, deltaTime);
    }

    @Override
    public void onPullConfigFail(int code, String errInfo) {
        Logger.devLog(owner.account, "[PULL_CONFIG][RES] failure: " +
                "errCode: " + code + ", " +
                "errStr: " + errInfo);

        // 通知注册过的监听器
        owner.syncDelegate.notifyConfigFail(code, errInfo);
    }
}
