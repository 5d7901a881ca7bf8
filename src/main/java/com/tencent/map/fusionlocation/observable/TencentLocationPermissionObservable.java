/*
 * Broadcasts permission updates to registered observers; the parameter type admits only permission
 * data.
 */
package com.tencent.map.fusionlocation.observable;

import com.tencent.map.fusionlocation.model.TencentLocationPermission;

import java.util.Observable;

public class TencentLocationPermissionObservable extends Observable {

    public void notifyAllObserver(TencentLocationPermission data) {
        // Required, or notifyObservers does nothing.
        setChanged();
        notifyObservers(data);
    }
}
