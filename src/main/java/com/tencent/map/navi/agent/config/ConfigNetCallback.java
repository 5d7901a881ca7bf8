/*
 * Callback for init's config request. It ignores the request id and passes every result, failed
 * ones included, to its ConfigLoader.
 */
package com.tencent.map.navi.agent.config;

import com.tencent.navi.surport.net.NetManager;
import com.tencent.navi.surport.net.NetResult;

public class ConfigNetCallback implements NetManager.OnNetCallback {

    public final ConfigLoader loader;

    public ConfigNetCallback(ConfigLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onNetResult(int requestId, NetResult result) {
        loader.handleResult(result);
    }

}
