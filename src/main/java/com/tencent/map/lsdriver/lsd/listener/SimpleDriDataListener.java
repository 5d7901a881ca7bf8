/*
 * Gives empty implementations for the driver sync listener so a caller can extend it and override
 * only the route push, position push, info pull, destination change and route-selection events it
 * handles. No method stores data or returns a value.
 */
package com.tencent.map.lsdriver.lsd.listener;

import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSLatlng;

import java.util.List;

public class SimpleDriDataListener implements DriDataListener.ITLSDriverListener {
    @Override
    public void onSelectedRouteWantToChangeNotify(TLSBRoute selectedRoute) {
    }

    public void onPushPositionSuc() {
    }

    public void onPushPositionFail(int errCode, String errStr) {
    }

    @Override
    public void onPullLsInfoSuc(List<TLSBPosition> baseList) {

    }

    /**
     * Overload taking a route id, beside the position-list version declared by ITLSDriverListener;
     * both bodies are empty.
     */
    public void onPullLsInfoSuc(String routeId) {
    }

    @Override
    public void onPullLsInfoFail(int errCode, String errStr) {

    }

    public void onPushRouteSuc() {
    }

    public void onPushRouteFail(int errCode, String errStr) {
    }

    @Override
    public void onSelectedRouteNotFoundNotify(String selectedRouteId) {

    }

    public void onNewDestinationNotify(TLSLatlng newDest, long changedTime) {

    }

    public void onDestinationChangeResult(int status, String message) {

    }
}
