// Stand-in for the navigation SDK's route search callback.
package com.tencent.map.navi;

import com.tencent.map.navi.data.CalcRouteResult;

public interface CalcRouteCallback {

    void onCalcRouteSuccess(CalcRouteResult result);

    void onCalcRouteFailure(CalcRouteResult result);
}
