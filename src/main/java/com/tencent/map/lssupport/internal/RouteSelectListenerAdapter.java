/*
 * Turns the code and message of a route change order request into the success or failure callback
 * of one OnRouteSelectResultListener.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;

/**
 * 选择路线适配器
 */
public final class RouteSelectListenerAdapter implements SyncProtocol.OrderResultListener {
    final SyncDelegateImpl delegate;
    final SyncProtocol.OnRouteSelectResultListener listener;

    public RouteSelectListenerAdapter(SyncDelegateImpl delegate, SyncProtocol.OnRouteSelectResultListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public final void onResult(int code, String msg) {
        if (listener == null) {
            return;
        }
        // Only code 0 counts as success, and it carries no message; any other code is a failure.
        if (code == 0) {
            listener.onRouteSelectSuccess();
        } else {
            listener.onRouteSelectFail(code, msg);
        }
    }
}
