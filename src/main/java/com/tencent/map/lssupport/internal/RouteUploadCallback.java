/*
 * Reports the outcome of a route upload to the listener given at request time: onPushRouteSuc on
 * success, otherwise onPushRouteFail with the StatusModel's code and message.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.tools.Callback;

public final class RouteUploadCallback implements Callback<StatusModel>{

    final SyncProtocol.IPushRouteListener listener;

    final RouteUploader outer;

    public RouteUploadCallback(RouteUploader outer, SyncProtocol.IPushRouteListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public final void callback(StatusModel statusModel) {
        notifyRouteResult(statusModel);
    }

    private void notifyRouteResult(StatusModel statusModel){
        // Without a listener the result is dropped.
        if(listener == null){
            return;
        }
        if(statusModel.isSuccess()){
            listener.onPushRouteSuc();
        } else {
            listener.onPushRouteFail(statusModel.status, statusModel.message);
        }
    }
}
