// Stand-in for the location SDK's manager (a device): GPS fixes and headings from Android's LocationManager.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.tencent.map.fusionlocation.GsvSignal;
import com.tencent.map.fusionlocation.LocationLogCallback;
import com.tencent.map.fusionlocation.LocationSignal;
import com.tencent.map.fusionlocation.SensorSignal;
import com.tencent.map.fusionlocation.VisionSignal;
import com.tencent.map.geolocation.internal.TencentExtraKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * Each request registers its own listener with Android's LocationManager for the GPS provider, on
 * the calling thread's looper (the main one if it has none). The LocationManager comes from the
 * context held by TencentExtraKeys at the time of the request. Headings are the bearings of the
 * fixes. A location request also hands on Android's NMEA sentences and GNSS status. Indoor
 * location and the outside signals are taken and dropped: this device has none.
 */
public class TencentLocationManager {

    private static final String TAG = "TencentLocationManager";

    private static TencentLocationManager sInstance;
    private static boolean sDebuggable;
    private static int sLogLevel;
    private static LocationLogCallback sLogCallback;

    private final Map<Object, Registration> registrations = new HashMap<>();
    private boolean wifiScanLowered;

    public static synchronized TencentLocationManager getInstance(
            Context context, Pair<String, String> qimei) {
        if (sInstance == null) {
            if (TencentExtraKeys.getScontext() == null) {
                TencentExtraKeys.setContext(context);
            }
            sInstance = new TencentLocationManager();
        }
        if (qimei != null) {
            setShoutuQimei(qimei);
        }
        return sInstance;
    }

    public static void setShoutuQimei(Pair<String, String> qimei) {
    }

    /** When enabled, each fix is logged to android.util.Log and to the callback, if any. */
    public static void setDebuggable(boolean enable, int level, String fileName,
            LocationLogCallback callback) {
        sDebuggable = enable;
        sLogLevel = level;
        sLogCallback = callback;
    }

    /**
     * The request's level and the platform argument are ignored, and only GPS positions arrive,
     * whereas the real SDK also locates by network, from Wi-Fi and cell data, when no satellite
     * position is available.
     */
    public void requestLocationUpdates(TencentLocationRequest request,
            TencentLocationListener listener, int platform) {
        register(listener, request.getInterval(), new LocationListener() {
            private Location previous;

            @Override
            public void onLocationChanged(Location fix) {
                if (TencentExtraKeys.isMockLocationFilterEnabled() && fix.isMock()) {
                    return;
                }
                TencentLocation location = new TencentLocation(fix, previous);
                previous = fix;
                log("fix " + fix.getLatitude() + "," + fix.getLongitude() + " from " + fix.getProvider());
                listener.onLocationChanged(location, TencentLocationListener.ERROR_OK, "OK");
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, TencentLocationListener.STATUS_ENABLED, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, TencentLocationListener.STATUS_DISABLED, "disabled");
            }
        }, (message, timestamp) -> listener.onNmeaMsgChanged(message), new GnssStatus.Callback() {
            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                listener.onGnssInfoChanged(status);
            }
        });
    }

    public void removeUpdates(TencentLocationListener listener) {
        unregister(listener);
    }

    public void requestDirectionUpdate(TencentDirectionListener listener) {
        register(listener, 0, fix -> {
            if (fix.hasBearing()) {
                listener.onDirectionChanged(fix.getBearing(), fix.getTime());
            }
        }, null, null);
    }

    public void removeDirectionUpdate(TencentDirectionListener listener) {
        unregister(listener);
    }

    public void requestNaviDirectionUpdate(TencentNaviDirectionListener listener) {
        register(listener, 0, fix -> {
            if (fix.hasBearing()) {
                listener.onNaviDirectionChanged(fix.getBearing(), fix.getTime());
            }
        }, null, null);
    }

    public void removeNaviDirectionUpdate(TencentNaviDirectionListener listener) {
        unregister(listener);
    }

    public void startIndoorLocation() {
    }

    public void stopIndoorLocation() {
    }

    public void setStatusData(String key, String value) {
    }

    public void setUserPhoneNumber(String phoneNumber) {
    }

    /** Returns whether the interval changed. */
    public boolean lowerWifiScanInterval() {
        // Only a flag flips here and no Wi-Fi scan runs, whereas the real SDK scans Wi-Fi for
        // positioning; a second call in a row returns false because the flag is already set.
        boolean changed = !wifiScanLowered;
        wifiScanLowered = true;
        return changed;
    }

    /** Returns whether the interval changed. */
    public boolean recoverWifiScanInterval() {
        boolean changed = wifiScanLowered;
        wifiScanLowered = false;
        return changed;
    }

    public void setLocationSignal(LocationSignal signal) {
    }

    public void setSensorSignal(SensorSignal signal) {
    }

    public void setGSVSignal(GsvSignal signal) {
    }

    public void setVisionSignal(VisionSignal signal) {
    }

    /** A key already registered is replaced. The NMEA and GNSS listeners may be null. */
    private synchronized void register(Object key, long interval, LocationListener relay,
            OnNmeaMessageListener nmea, GnssStatus.Callback gnss) {
        unregister(key);
        LocationManager system = (LocationManager) TencentExtraKeys.getScontext()
                .getSystemService(Context.LOCATION_SERVICE);
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        system.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, relay, looper);
        if (nmea != null) {
            Handler handler = new Handler(looper);
            system.addNmeaListener(nmea, handler);
            system.registerGnssStatusCallback(gnss, handler);
        }
        registrations.put(key, new Registration(system, relay, nmea, gnss));
    }

    private synchronized void unregister(Object key) {
        Registration registration = registrations.remove(key);
        if (registration != null) {
            registration.system.removeUpdates(registration.relay);
            if (registration.nmea != null) {
                registration.system.removeNmeaListener(registration.nmea);
                registration.system.unregisterGnssStatusCallback(registration.gnss);
            }
        }
    }

    private static void log(String msg) {
        if (sDebuggable) {
            Log.d(TAG, msg);
            if (sLogCallback != null) {
                sLogCallback.onLog(sLogLevel, TAG, msg);
            }
        }
    }

    private static class Registration {
        final LocationManager system;
        final LocationListener relay;
        final OnNmeaMessageListener nmea;
        final GnssStatus.Callback gnss;

        Registration(LocationManager system, LocationListener relay, OnNmeaMessageListener nmea,
                GnssStatus.Callback gnss) {
            this.system = system;
            this.relay = relay;
            this.nmea = nmea;
            this.gnss = gnss;
        }
    }
}
