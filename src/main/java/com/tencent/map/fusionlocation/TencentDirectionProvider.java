package com.tencent.map.fusionlocation;

import com.tencent.map.fusionlocation.model.TencentLocationDirection;
import com.tencent.map.fusionlocation.observable.TencentLocationDirectionObservable;
import com.tencent.map.geolocation.TencentDirectionListener;

/**
 * The listener given to the location manager's requestDirectionUpdate. Each heading goes out as a
 * TencentLocationDirection through the observable set here; none is sent while none is set.
 */
public class TencentDirectionProvider implements TencentDirectionListener {

    private volatile TencentLocationDirectionObservable mObservable;

    public void setDirectionObservable(TencentLocationDirectionObservable observable) {
        mObservable = observable;
    }

    public void removeDirectionObservable() {
        mObservable = null;
    }

    @Override
    public void onDirectionChanged(double direction, long time) {
        // Reads the volatile field once, so a removeDirectionObservable on another thread between
        // the check and the call cannot leave a null here.
        TencentLocationDirectionObservable observable = mObservable;
        if (observable != null) {
            // A new object is built for each heading, so observers do not share one instance.
            observable.notifyAllObserver(new TencentLocationDirection(direction, time));
        }
    }
}
