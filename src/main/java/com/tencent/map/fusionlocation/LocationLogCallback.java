package com.tencent.map.fusionlocation;

/**
 * Receives the location module's log lines once TencentLocationAdapter.setDebuggable enabled them.
 */
public interface LocationLogCallback {

    /**
     * Passed on only for LOG_RANG_LOCATION, LOG_RANG_ALL or an unknown range.
     */
    void onLog(int level, String tag, String msg);
}
