/*
 * Broadcasts any payload object to every registered observer.
 */
package com.tencent.map.fusionlocation.observable;

import java.util.Observable;

/**
 * TencentGeoLocationObservable
 */

public class TencentGeoLocationObservable extends Observable {

    public void notifyAllObserver(Object data) {
        // Without setChanged, notifyObservers returns without calling any observer.
        setChanged();
        notifyObservers(data);
    }
}
