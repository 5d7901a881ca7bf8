/*
 * Pulls the latest information for an order. requestPullInfo builds a JSON request from the
 * delegate's key, account and device, plus optional relay and back flags. It then hands a
 * PullInfoTask and a PullInfoCallback to runAsync. The task posts the request and wraps the reply
 * in a PullResult, and the callback reports that result to the listener.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.constant.ErrorCode;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;

import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;

public final class LsInfoPuller{

    /**
     * When true, requestPullInfo adds back_ret=1 to each request built afterwards.
     */
    public boolean backRet;

    /**
     * When true, requestPullInfo adds relay_ret=1 to each request built afterwards.
     */
    public boolean relayRet;

    public final void requestPullInfo(final SyncDelegateImpl syncDelegate,
                                final TLSBOrder order, final long lastSyncTime, final long timeOffset,
                                final SyncProtocol.IPullLsInfoListener listener){
        // A null order returns silently; the listener is not called.
        if(order == null){
            return;
        }
        JSONObject reqJson = new JSONObject();
        // Any exception here is reported to the listener, and nothing is sent.
        try{
            String apiKey = URLEncoder.encode(syncDelegate.getKey(), "UTF-8");
            reqJson.put("apikey", apiKey);
            UUID uuid = UUID.randomUUID();
            String guid = uuid.toString();
            reqJson.put("reqid", guid);
            // reqtime is the current time shifted by timeOffset, and timestamp is lastSyncTime;
            // both are cut to whole seconds, so 5999 ms becomes 5.
            reqJson.put("reqtime", (int)((System.currentTimeMillis() + timeOffset)/1000));
            reqJson.put("orderid", order.getOrderId());
            reqJson.put("account_type", syncDelegate.account.getType());
            reqJson.put("account_id", syncDelegate.accountId);
            reqJson.put("timestamp", (int)(lastSyncTime/1000));
            // account_dev is left out when the device id is unknown (null).
            if(syncDelegate.getDeviceId() != null){
                reqJson.put("account_dev", URLEncoder.encode(syncDelegate.getDeviceId(),"UTF-8"));
            }
            if(relayRet){
                reqJson.put("relay_ret", 1);
            }
            if(backRet){
                reqJson.put("back_ret", 1);
            }
        } catch (Exception e){
            e.printStackTrace();
            if(listener != null){
                ErrorCode code = ErrorCode.REQUEST_PARAMS_KEY_BAD;
                listener.onPullLsInfoFail(code.getCode(), code.getMessage() + "<" + e + ">");
            }
            return;
        }
        String jsonStr = reqJson.toString();
        Logger.devLog(syncDelegate.account,"[PULL_INFO][REQ]:" + jsonStr);
        syncDelegate.runAsync(new PullInfoTask(this,syncDelegate,jsonStr),new PullInfoCallback(this,syncDelegate,listener));
    }

    private void setBackRet(boolean ret){
        backRet = ret;
    }

    private void setRelayRet(boolean ret){
        relayRet = ret;
    }

    /**
     * Holds the raw reply body together with either the status parsed from it or the network
     * error; toString feeds the response log.
     */
    static final class PullResult {
        String data;

        StatusModel statusModel;

        @Override
        public final String toString() {
            final StringBuffer sb = new StringBuffer("Result{");
            sb.append("data='").append(data).append('\'');
            sb.append(", statusModel=").append(statusModel);
            sb.append('}');
            return sb.toString();
        }
    }
}
