/*
 * Broadcasts direction updates to registered observers; the parameter type admits only direction
 * data.
 */
package com.tencent.map.fusionlocation.observable;

import com.tencent.map.fusionlocation.model.TencentLocationDirection;

import java.util.Observable;

public class TencentLocationDirectionObservable extends Observable {

    public void notifyAllObserver(TencentLocationDirection data) {
        // Required, or notifyObservers does nothing.
        setChanged();
        notifyObservers(data);
    }
}
