/*
 * Requests driving routes between two coordinates and hands the outcome back through a listener
 * rather than a return value.
 */
package com.tencent.map.lspassenger.protocol;

import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSLatlng;

import java.util.List;

public interface SearchProtocol
{
    void searchRoutes(final TLSLatlng start, final TLSLatlng end, final DrivingParam
            .Policy policy, final DrivingParam.Preference[] preferences, final
                      OnSearchResultListener resultListener);

    /**
     * Receives either the list of found routes or an error code with its message.
     */
    interface OnSearchResultListener
    {
        void onSuccess(List<TLSBRoute> routeList);

        void onFail(int errorCode, String errorMessage);
    }
}
