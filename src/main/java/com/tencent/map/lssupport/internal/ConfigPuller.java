/*
 * Requests the client's sync configuration and reports the polling frequencies and clock offset to
 * a listener. pullConfig stores the listener in a shared field, builds the base request JSON, and
 * passes a ConfigPullTask and a ConfigPullCallback to manager.runAsync. The task posts the body
 * and calls parseConfigResponse, and the callback reads the stored listener to report the
 * ConfigResult.
 */
package com.tencent.map.lssupport.internal;

import android.text.TextUtils;

import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.net.NetResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责实现客户端配置拉取请求
 *
 */
public final class ConfigPuller {


    /**
     * ConfigPullCallback reads this field when a result arrives, and each pullConfig call
     * overwrites it.
     */
    public SyncProtocol.IConfigOfServiceListener listener;


    private  void setListener(SyncProtocol.IConfigOfServiceListener listener) {
        this.listener = listener;
    }


    public void pullConfig(SyncDelegateImpl manager, SyncProtocol.IConfigOfServiceListener listener) {
        setListener(listener);
        JSONObject jsonObject = RequestJsonBuilder.buildBaseParams(manager);
        String postBodyStr = jsonObject.toString();
        Logger.devLog(manager.account,"[PULL_CONFIG][REQ]:" + postBodyStr);

        manager.runAsync(new ConfigPullTask(this,manager,postBodyStr),
                          new ConfigPullCallback(this));

   }
    /**
     * An available but empty body gives status 1001. A nonzero server status is kept with a fixed
     * message. A JSON error, including a missing status or end_timestamp, gives 1003 with the
     * parser message. An unavailable response copies its errorCode and errorData.
     */
    static ConfigResult parseConfigResponse(SyncDelegateImpl manager,NetResponse response) {
        ConfigResult configResult = new ConfigResult();
        String resultStr = response.data != null ? new String(response.data) : "";
        if (response.available()) {
            try {
                if (TextUtils.isEmpty(resultStr)) {
                    configResult.status = 1001;
                    configResult.message = "网络请求失败!!";
                } else {
                    JSONObject jsonObject = new JSONObject(resultStr);

                    configResult.status = jsonObject.getInt("status");
                    if (configResult.status == 0) {
                        // freqs holds seconds as "first,second": "5,10" yields 5000 and 10000 ms,
                        // and a missing field yields 0 for both.
                        String freqs = jsonObject.optString("freqs", "0,0");
                        // This is the server end_timestamp minus local time in ms. A gap under 10
                        // ms in either direction, such as 7 or -7, is stored as 0, while -25 is
                        // kept.
                        long gap = jsonObject.getLong("end_timestamp") - System.currentTimeMillis();
                        if (Math.abs(gap) < 10) {
                            gap = 0;
                        }
                        configResult.timeDelta = gap;

                        String[] times = freqs.split(",");

                        configResult.firstFreqMs = Long.parseLong(times[0]) * 1000;
                        configResult.secondFreqMs = Long.parseLong(times[1]) * 1000;
                        Logger.usrLog(manager.account,"pullConfig parse json suc");
                        // Returning here skips the failure log below.
                        return configResult;
                    }
                    configResult.message = "pull config fail !!";
                }
            } catch (JSONException e) {
                configResult.status = 1003;
                configResult.message = e.getMessage();
            }

        } else {
            configResult.status = response.errorCode;
            configResult.message = new String(response.errorData);
        }
        Logger.usrLog(manager.account,"pullConfig parse json fa : errCo : " + configResult.status + ", errMsg" + configResult.message);
        return configResult;
    }

    static final class ConfigResult {

        long firstFreqMs;
        long secondFreqMs;
        long timeDelta;
        int status;
        String message;
    }
}
