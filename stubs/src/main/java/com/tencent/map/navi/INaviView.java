// Stand-in for the navigation SDK's view callback (the panel and route events the project's adapter receives).
package com.tencent.map.navi;

import android.graphics.Bitmap;

import com.tencent.map.navi.data.GuidedLaneInfo;
import com.tencent.map.navi.data.NavigationData;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.RouteTrafficStatus;
import com.tencent.map.navi.data.TrafficItem;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

public interface INaviView {

    void onUpdateNavigationData(NavigationData navigationData);

    void onShowEnlargedIntersection(Bitmap bitmap);

    void onHideEnlargedIntersection();

    void onShowGuidedLane(Bitmap bitmap);

    void onShowGuidedLaneInfo(GuidedLaneInfo guidedLaneInfo);

    void onHideGuidedLane();

    void onSmartLocStart();

    void onSmartLocEnd();

    void onGpsRssiChanged(int rssi);

    void onGpsWeakNotify();

    void onGpsStrongNotify();

    void onRouteDidChange(RouteData routeData, ArrayList<TrafficItem> trafficItems);

    void onDeleteBackupRoutes(ArrayList<String> routeIds);

    void onAddBackupRoutes(ArrayList<RouteData> routes);

    void onUpdateTraffic(String routeId, int distance, int leftDistance, ArrayList<LatLng> points,
                         ArrayList<TrafficItem> trafficItems, boolean isCurrentRoute);

    void onUpdateTraffic(RouteTrafficStatus routeTrafficStatus);

    void onUpdateBackupRoutesTraffic(ArrayList<RouteTrafficStatus> routes);
}
