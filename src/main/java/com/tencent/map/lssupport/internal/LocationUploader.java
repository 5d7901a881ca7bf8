/*
 * Sends batches of order positions to the server. uploadLocations builds the request JSON,
 * encrypts and compresses it, then gives a LocationUploadTask and a LocationUploadCallback to the
 * delegate's runAsync. The task posts the body and calls parseLocationResponse, and the callback
 * reports the StatusModel to the listener field. Failures before sending are reported directly
 * with 1004 or 1003.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.net.NetResponse;

import java.util.List;

import org.json.JSONObject;

/**
 * 负责管理同步逻辑
 */
public final class LocationUploader {

    /**
     * 发送位置结果监听
     */
    public LsSyncManager.SyncResultListener listener;

    /**
     * Every failure path reports through listener when one is set.
     */
    private void setListener(LsSyncManager.SyncResultListener listener) {
        this.listener = listener;
    }

    /**
     * 上传位置点数据
     */
    public final void uploadLocations(SyncDelegateImpl manager, List<OrderPositions> models, long timeOffset,
                                      LsSyncManager.SyncResultListener listener) {
        // The listener is stored before the empty check, so even a call with no models replaces
        // the listener that pending uploads will report to.
        setListener(listener);
        // A null or empty batch returns without notifying anyone.
        if(models == null || models.size() == 0){
            return;
        }
        //处理请求数据
        JSONObject dataToPush = RequestJsonBuilder.buildPositionParams(manager, models, timeOffset);
        if(dataToPush == null){
            Logger.usrLog(manager.account, "Push Location dataToPush jsonObj null !!");
            if(listener != null){
                listener.onSyncFailed(1004, "dataToPush null",models);
            }
            return;
        }
        try{
            String jsonStr = dataToPush.toString();
            Logger.devLog(manager.account, "[UPLOAD_LOC][REQ]:" + jsonStr);
            // Encryption comes first, then compression; an exception from building, encrypting,
            // compressing or scheduling lands in the catch and is reported as 1003.
            byte[] gzipByte = GzipUtil.gzipCompress(AesCipherUtil.encryptToBytes(jsonStr));
            manager.runAsync(new LocationUploadTask(this, manager, gzipByte, models),
                    new LocationUploadCallback(this, manager, models));
        } catch (Exception e){
            Logger.usrLog(manager.account, "Push Location 异常" + e.toString());
            if(listener != null){
                listener.onSyncFailed(1003, e.getMessage(),models);
            }
        }
    }

    /**
     * Maps a reply to a StatusModel: 1001 for no data or an empty body, the server status when it
     * is 0, and 1002 for any other status. A body that is not JSON or lacks the fields gives 1003.
     * Example: {"status":5,"message":"x"} gives 1002 and "push pos status : x".
     */
    static StatusModel parseLocationResponse(TLSAccount account, NetResponse response){
        StatusModel statusModel = new StatusModel();
        String pushLocResult = null;
        if (response.available()) {
            pushLocResult = new String(response.data);
        }
        if (pushLocResult == null || pushLocResult.equals("")) {
            // 网络回调失败
            statusModel.status = 1001;
            statusModel.message = "网络请求失败!!";
            return statusModel;
        }
        try {
            JSONObject jsonObject = new JSONObject(pushLocResult);
            statusModel.status = jsonObject.getInt("status");
            if (statusModel.status != 0) {
                statusModel.status = 1002;
                statusModel.message = "push pos status : " + jsonObject.getString("message");
            }
        } catch (Exception e) {
            statusModel.status = 1003;
            statusModel.message = e.getMessage();
            Logger.usrLog(account, "Push position errCode : " + statusModel.status+ ", msg : " + statusModel.message );
        }
        return statusModel;
    }
}
