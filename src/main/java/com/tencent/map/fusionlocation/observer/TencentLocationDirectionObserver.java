/*
 * Adapts the untyped Observer update into a typed direction callback that subclasses implement.
 */
package com.tencent.map.fusionlocation.observer;

import com.tencent.map.fusionlocation.model.TencentLocationDirection;

import java.util.Observable;
import java.util.Observer;

public abstract class TencentLocationDirectionObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        // Payloads of other types, and null, are dropped without a call.
        if (arg instanceof TencentLocationDirection) {
            onLocationDirectionChanged((TencentLocationDirection) arg);
        }
    }

    public abstract void onLocationDirectionChanged(TencentLocationDirection direction);

}
