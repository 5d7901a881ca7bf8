/*
 * Adapts the untyped Observer update into a typed permission callback that subclasses implement.
 */
package com.tencent.map.fusionlocation.observer;

import com.tencent.map.fusionlocation.model.TencentLocationPermission;

import java.util.Observable;
import java.util.Observer;

public abstract class TencentLocationPermissionObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        // Payloads of other types, and null, are dropped without a call.
        if (arg instanceof TencentLocationPermission) {
            onLocationPermissionChanged((TencentLocationPermission) arg);
        }
    }

    public abstract void onLocationPermissionChanged(TencentLocationPermission status);
}
