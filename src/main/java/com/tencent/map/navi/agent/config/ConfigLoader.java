/*
 * Handles the downloaded config. Its data is saved only when the result is non-null and
 * successful, so a failed download keeps the previous cache.
 */
package com.tencent.map.navi.agent.config;

import android.content.Context;

import com.tencent.navi.surport.net.NetResult;

/**
 * 配置下载处理类，处理下载结果处理
 */
public class ConfigLoader {

    public Context context;

    public ConfigLoader(Context context) {
        this.context = context;
    }

    public final void handleResult(NetResult result) {
        if (null != result && result.success()) {
            SearchConfigUtils.saveConfig(result.getData());
        }
    }
}
