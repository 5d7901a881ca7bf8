/*
 * Runs the network part of a location upload: it posts the prepared body to the trace upload URL
 * and turns the reply into a StatusModel through the uploader's parser, which the paired callback
 * then receives.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.tools.net.NetManager;
import com.tencent.map.tools.net.NetResponse;

import java.util.List;
import java.util.concurrent.Callable;

final class LocationUploadTask implements Callable {

    final SyncDelegateImpl manager;

    final byte[] gzipByte;

    final List models;

    final LocationUploader outer;

    LocationUploadTask(LocationUploader outer, SyncDelegateImpl manager, byte[] gzipByte, List models) {
        this.outer = outer;
        this.manager = manager;
        this.gzipByte = gzipByte;
        this.models = models;
    }

    @Override
    public final Object call() throws Exception {
        return postLocations();
    }

    private StatusModel postLocations() throws Exception {
        // The body is the gzip-compressed, encrypted bytes built by uploadLocations; the request
        // is signed with the delegate's secret key and uses a 10000 timeout and one retry.
        NetResponse response = NetManager.getInstance().builder(manager.getSecretKey()).url(ServerUrls.traceUploadUrl).timeOut(10000)
                .postData(gzipByte).header("Content-Type", "application/json").retryNum(1).doPost();
        return LocationUploader.parseLocationResponse(manager.account, response);
    }
}
