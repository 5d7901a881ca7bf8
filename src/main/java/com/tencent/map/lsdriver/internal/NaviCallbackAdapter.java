/*
 * Gives an empty body for each callback of TencentNaviCallback, so a caller can extend it and
 * override only the navigation events it needs, such as start and stop, off-route, rerouting
 * results, arrival, passed waypoints and attached-location updates. No method keeps state or has
 * side effects, and the single method with a result returns a fixed zero.
 */
package com.tencent.map.lsdriver.internal;

import com.tencent.map.navi.TencentNaviCallback;
import com.tencent.map.navi.data.AttachedLocation;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviTts;
import com.tencent.map.navi.data.ParallelRoadStatus;
import com.tencent.map.navi.data.RouteData;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Not abstract and without state, so it can be instantiated directly as a do-nothing listener or
 * subclassed anonymously at the point of registration.
 */
public class NaviCallbackAdapter implements TencentNaviCallback {
    @Override
    public void onStartNavi() {

    }

    @Override
    public void onStopNavi() {

    }

    @Override
    public void onOffRoute() {

    }

    @Override
    public void onRecalculateRouteSuccess(int recalculateType, ArrayList<RouteData> routeDataList) {

    }

    @Override
    public void onRecalculateRouteFailure(int recalculateType, int errorCode, String errorMessage) {

    }

    @Override
    public void onRecalculateSuccess(CalcRouteResult calcRouteResult) {

    }

    @Override
    public void onRecalculateFailure(CalcRouteResult calcRouteResult) {

    }

    @Override
    public void onRecalculateRouteStarted(int recalculateType) {

    }

    @Override
    public void onRecalculateRouteCanceled() {

    }

    @Override
    public void onFollowRouteClick(String clickRouteId, ArrayList<LatLng> points) {

    }

    @Override
    public int onVoiceBroadcast(NaviTts naviTts) {
        // Always zero whatever the broadcast holds, since the tts argument is never read; a
        // subclass that handles voice broadcasts overrides this to return its own value.
        return 0;
    }

    @Override
    public void onArrivedDestination() {

    }

    @Override
    public void onPassedWayPoint(int passPointIndex) {

    }

    @Override
    public void onUpdateRoadType(int roadType) {

    }

    @Override
    public void onUpdateAttachedLocation(AttachedLocation attachedLocation) {

    }

    @Override
    public void onRecalculateRouteSuccessInFence(int type) {

    }

    @Override
    public void onUpdateParallelRoadStatus(ParallelRoadStatus parallelRoadStatus) {

    }
}
