/*
 * Receives the PullResult produced by PullInfoTask and logs it. It then passes either the raw
 * response body or the status code and message to the listener captured when the request was made.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.Callback;

final class PullInfoCallback implements Callback<LsInfoPuller.PullResult> {

    final SyncDelegateImpl syncDelegate;

    final SyncProtocol.IPullLsInfoListener listener;

    final LsInfoPuller outer;

    PullInfoCallback(LsInfoPuller outer, SyncDelegateImpl syncDelegate, SyncProtocol.IPullLsInfoListener listener) {
        this.outer = outer;
        this.syncDelegate = syncDelegate;
        this.listener = listener;
    }

    @Override
    public final void callback(LsInfoPuller.PullResult result) {
        notifyPullResult(result);
    }

    private void notifyPullResult(LsInfoPuller.PullResult result) {
        Logger.devLog(syncDelegate.account,"[PULL_INFO][RESP]:" + result);
        // With no listener the result is only logged.
        if(listener == null){
            return;
        }
        // On success the listener receives the unparsed response string and must parse it itself.
        if(result.statusModel.isSuccess()){
            listener.onPullLsInfoSuc(result.data);
        } else {
            listener.onPullLsInfoFail(result.statusModel.status, result.statusModel.message);
        }
    }
}
