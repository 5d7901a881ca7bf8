/*
 * Routes each value pushed by an Observable to one of three abstract callbacks, chosen by the
 * payload's runtime type; subclasses must implement all three.
 */
package com.tencent.map.fusionlocation.observer;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.fusionlocation.model.TencentGnssInfo;

import java.util.Observable;
import java.util.Observer;

/**
 * TencentGeoLocationObserver
 */

public abstract class TencentGeoLocationObserver implements Observer {
    @Override
    public void update(Observable o, Object arg) {
        // The sending Observable is ignored; null or an unmatched type reaches no callback.
        if (arg instanceof TencentGeoLocation) {
            onGeoLocationChanged((TencentGeoLocation) arg);
        } else if (arg instanceof String) {
            // Plain strings are treated as NMEA messages.
            onNmeaMsgChanged((String) arg);
        } else if (arg instanceof TencentGnssInfo) {
            onGNSSInfoChanged((TencentGnssInfo) arg);
        }
    }

    public abstract void onGeoLocationChanged(TencentGeoLocation geoLocation);

    public abstract void onNmeaMsgChanged(String nmeaMsg);

    public abstract void onGNSSInfoChanged(TencentGnssInfo infos);
}
