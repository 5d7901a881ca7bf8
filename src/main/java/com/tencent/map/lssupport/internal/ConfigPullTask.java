/*
 * Posts a prepared JSON body to the config URL under the manager's secret key and turns the reply
 * into a ConfigResult with ConfigPuller.parseConfigResponse. ConfigPuller.pullConfig builds this
 * task and passes it to runAsync.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.tools.net.NetManager;
import com.tencent.map.tools.net.NetResponse;

import java.util.concurrent.Callable;

 public final class ConfigPullTask implements Callable {

     final SyncDelegateImpl manager;

     final String json;
    final ConfigPuller outer;

     public ConfigPullTask(ConfigPuller outer, SyncDelegateImpl manager, String json) {
         this.outer = outer;
        this.manager = manager;
        this.json = json;
    }


    @Override
    public Object call() throws Exception {
        return fetchConfig();
    }

    /**
     *客户端配置拉取
     */
    private ConfigPuller.ConfigResult fetchConfig() throws Exception {
        // The body is sent as default-charset bytes from getBytes() with retryNum set to 2. An
        // unavailable response is not thrown here; the parser turns it into an error result.
        NetResponse response = NetManager.getInstance()
                .builder(manager.getSecretKey())
                .url(ServerUrls.mkeyConfigUrl)
                .postData(json.getBytes())
                .header("Content-Type", "application/json")
                .retryNum(2).doPost();

        return ConfigPuller.parseConfigResponse(manager,response);
    }
}
