/*
 * Gives every passenger callback an empty body. Callers can subclass it and override only the
 * events they care about, instead of implementing the whole aggregate interface.
 */
package com.tencent.map.lspassenger.lsp.listener;

import com.tencent.map.lssupport.bean.TLSDFetchedData;
import com.tencent.map.lssupport.bean.TLSLatlng;

public class SimplePsgDataListener implements  PsgDataListener.ITLSPassengerListener
{
    public void onPushPositionSuc()
    {

    }

    public void onPushPositionFail(int errCode, String message)
    {

    }

    @Override
    public void onPullLsInfoSuc(TLSDFetchedData tlsdFetchedData)
    {

    }

    /**
     * String overload of the pull-success callback. If a subclass overrides only the
     * TLSDFetchedData version, data arriving through this one is dropped.
     */
    public void onPullLsInfoSuc(String lsInfo)
    {

    }

    public void onPullLsInfoFail(int errCode, String message)
    {

    }

    public void onPushRouteSuc()
    {

    }

    public void onPushRouteFail(int errCode, String errMsg)
    {

    }

    @Override
    public void onRouteSelectSuccess()
    {

    }

    @Override
    public void onRouteSelectFail(int errCode, String errMsg)
    {

    }

    public void onNewDestinationNotify(TLSLatlng tlsLatlng, long notifyTime)
    {

    }

    public void onDestinationChangeResult(int errCode, String errMsg)
    {

    }
}
