// Stand-in for the navigation SDK's guidance callback (the events the project's adapter receives).
package com.tencent.map.navi;

import com.tencent.map.navi.data.AttachedLocation;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviTts;
import com.tencent.map.navi.data.ParallelRoadStatus;
import com.tencent.map.navi.data.RouteData;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

public interface TencentNaviCallback {

    void onStartNavi();

    void onStopNavi();

    void onOffRoute();

    void onRecalculateRouteSuccess(int recalculateType, ArrayList<RouteData> routeDataList);

    void onRecalculateRouteFailure(int recalculateType, int errorCode, String errorMessage);

    void onRecalculateSuccess(CalcRouteResult calcRouteResult);

    void onRecalculateFailure(CalcRouteResult calcRouteResult);

    void onRecalculateRouteStarted(int recalculateType);

    void onRecalculateRouteCanceled();

    void onFollowRouteClick(String clickRouteId, ArrayList<LatLng> points);

    int onVoiceBroadcast(NaviTts naviTts);

    void onArrivedDestination();

    void onPassedWayPoint(int passPointIndex);

    void onUpdateRoadType(int roadType);

    void onUpdateAttachedLocation(AttachedLocation attachedLocation);

    void onRecalculateRouteSuccessInFence(int type);

    void onUpdateParallelRoadStatus(ParallelRoadStatus parallelRoadStatus);
}
