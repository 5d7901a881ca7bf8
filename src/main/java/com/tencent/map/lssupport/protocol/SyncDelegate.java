/*
 * Registers and removes listeners by marker type, returns registered listeners filtered by class,
 * and exposes the environment flag and key.
 */
package com.tencent.map.lssupport.protocol;

import java.util.List;

public interface SyncDelegate {


    void addListener(Listener listener);

    void addListeners(List<? extends Listener> listeners);

    void removeListener(Listener listener);

    void removeListeners();

    <L extends Listener> List<L> getListeners(Class<L> listenerClass);

    boolean isTestEnv();

    String getSecretKey();

    interface Listener {
    }

}
