/*
 * Delivers the result of one location upload. It logs the response, then reports success or
 * failure to the listener the uploader holds at that moment, passing the batch of models that was
 * sent.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.Callback;

import java.util.List;

final class LocationUploadCallback implements Callback<StatusModel> {

    final SyncDelegateImpl manager;

    final List models;

    final LocationUploader outer;

    LocationUploadCallback(LocationUploader outer, SyncDelegateImpl manager, List models) {
        this.outer = outer;
        this.manager = manager;
        this.models = models;
    }

    @Override
    public final void callback(StatusModel statusModel) {
        notifyLocationResult(statusModel);
    }

    private void notifyLocationResult(StatusModel statusModel) {
        Logger.devLog(manager.account,"[UPLOAD_LOC][RESP]:" + statusModel);
        // The listener is read from the uploader when the response arrives, not when the request
        // was made. A later uploadLocations call that sets another listener therefore redirects
        // this result.
        if(outer.listener == null){
            return;
        }
        if(statusModel.isSuccess()){
            outer.listener.onSyncSuccess(models);
        } else {
            outer.listener.onSyncFailed(statusModel.status,statusModel.message,models);
        }
    }
}
