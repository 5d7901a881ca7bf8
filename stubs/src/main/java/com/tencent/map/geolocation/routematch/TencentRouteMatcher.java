// Stand-in for the route matcher (a matching engine): hands each location on unmatched.
package com.tencent.map.geolocation.routematch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.routematch.api.PosMatchResultListener;
import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * init hands out two handles (the matcher's and the NPD one), new after each destroy. Each location
 * given goes unchanged to the result listeners on their loopers (the main one for none). There is
 * no stream of cached locations: getCachedLocationStream is null.
 */
public class TencentRouteMatcher {

    private static final TencentRouteMatcher sInstance = new TencentRouteMatcher();
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    private final Map<PosMatchResultListener, Handler> listeners = new ConcurrentHashMap<>();
    private long matchHandle;
    private long npdHandle;

    public static TencentRouteMatcher getInstance() {
        return sInstance;
    }

    public static void setDebuggable(boolean enable, int level) {
    }

    public synchronized long[] init(Context context, LocationConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config must not be null");
        }
        if (matchHandle == 0) {
            matchHandle = sNextHandle.getAndIncrement();
            npdHandle = sNextHandle.getAndIncrement();
        }
        return new long[] {matchHandle, npdHandle};
    }

    public void setLogSwitch(boolean enable, int level) {
        setDebuggable(enable, level);
    }

    public void updateAppStatus(int status) {
    }

    public void setNaviType(int naviType) {
    }

    public void setRouteMode(int mode) {
    }

    public void setTencentGeoLocation(TencentGeoLocation location) {
        for (Map.Entry<PosMatchResultListener, Handler> entry : listeners.entrySet()) {
            entry.getValue().post(() -> entry.getKey().onPosMatchResult(location));
        }
    }

    public void addMatchResultListener(PosMatchResultListener listener, Looper looper) {
        listeners.put(listener, new Handler(looper != null ? looper : Looper.getMainLooper()));
    }

    public void removeMatchResultListener(PosMatchResultListener listener) {
        listeners.remove(listener);
    }

    public String getCachedLocationStream() {
        return null;
    }

    public synchronized long getNPDHandler() {
        return npdHandle;
    }

    public synchronized void destroy() {
        matchHandle = 0;
        npdHandle = 0;
        listeners.clear();
    }
}
