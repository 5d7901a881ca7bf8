/*
 * Passes the result of a destination change order request straight to one
 * OnDestinationChangeResultListener, keeping code and message unchanged; the delegate is stored
 * but not read here.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;

/**
 * 修改目的地适配器
 */
final class DestinationChangeListenerAdapter implements SyncProtocol.OrderResultListener {
    final SyncDelegateImpl delegate;
    final SyncProtocol.OnDestinationChangeResultListener listener;

    DestinationChangeListenerAdapter(SyncDelegateImpl delegate, SyncProtocol.OnDestinationChangeResultListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public final void onResult(int code, String msg) {
        // With no listener, the result is dropped.
        if (listener != null) {
            listener.onDestinationChangeResult(code, msg);
        }
    }
}
