/*
 * Implements each INaviView callback with an empty body, so a subclass or anonymous class
 * overrides only the view updates it needs, like navigation data, enlarged intersection and lane
 * images, GPS signal changes, route and backup-route changes and traffic refreshes. Nothing is
 * stored or drawn here, and no method returns a value.
 */
package com.tencent.map.lsdriver.internal;

import android.graphics.Bitmap;

import com.tencent.map.navi.INaviView;
import com.tencent.map.navi.data.GuidedLaneInfo;
import com.tencent.map.navi.data.NavigationData;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.RouteTrafficStatus;
import com.tencent.map.navi.data.TrafficItem;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

public class NaviViewAdapter implements INaviView {
    @Override
    public void onUpdateNavigationData(NavigationData navigationData) {

    }

    @Override
    public void onShowEnlargedIntersection(Bitmap bitmap) {

    }

    @Override
    public void onHideEnlargedIntersection() {

    }

    @Override
    public void onShowGuidedLane(Bitmap bitmap) {

    }

    @Override
    public void onShowGuidedLaneInfo(GuidedLaneInfo guidedLaneInfo) {

    }

    @Override
    public void onHideGuidedLane() {

    }

    @Override
    public void onSmartLocStart() {

    }

    @Override
    public void onSmartLocEnd() {

    }

    @Override
    public void onGpsRssiChanged(int rssi) {

    }

    @Override
    public void onGpsWeakNotify() {

    }

    @Override
    public void onGpsStrongNotify() {

    }

    @Override
    public void onRouteDidChange(RouteData routeData, ArrayList<TrafficItem> trafficItems) {

    }

    @Override
    public void onDeleteBackupRoutes(ArrayList<String> routeIds) {

    }

    @Override
    public void onAddBackupRoutes(ArrayList<RouteData> routes) {

    }

    /**
     * One of two onUpdateTraffic overloads: this one gets the route id, distances, points and
     * traffic items as separate arguments, the next gets them as one RouteTrafficStatus;
     * overriding only one leaves the other a no-op.
     */
    @Override
    public void onUpdateTraffic(String routeId, int distance, int leftDistance, ArrayList<LatLng> points, ArrayList<TrafficItem> trafficItems, boolean isCurrentRoute) {

    }

    @Override
    public void onUpdateTraffic(RouteTrafficStatus routeTrafficStatus) {

    }

    @Override
    public void onUpdateBackupRoutesTraffic(ArrayList<RouteTrafficStatus> routes) {

    }

}
