/*
 * Groups the callback interfaces a driver-side sync client uses: a waypoint-removal callback, a
 * route search callback that adds a parameter error report to CalcRouteCallback, and interfaces
 * that carry sync protocol listeners under local names. ITLSDriverListener joins the route push,
 * info pull, position push, destination change and route-selection listeners into one type and
 * adds a pull success carrying positions.
 */
package com.tencent.map.lsdriver.lsd.listener;

import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.navi.CalcRouteCallback;

import java.util.List;

public class DriDataListener {

    public interface IRemoveWayByUserCallBack {

        void onRemoveWayPoint(List<TLSDWayPointInfo> wayPoints);
    }

    public interface ISearchCallBack extends CalcRouteCallback {

        void onParamsInvalid(int errorCode, String description);
    }

    public interface ISortedWayPointsCallBack extends SyncProtocol.ISortedWayPointsListener {

    }

    public interface IPushRouteToServiceListener extends SyncProtocol.IPushRouteListener {

    }

    public interface ITLSDriverListener extends IPushRouteToServiceListener, SyncProtocol.IPullLsInfoListener,
            SyncProtocol.IPushPositionsListener, SyncProtocol.OnChangedDestinationNotifyListener,
            SyncProtocol.OnDestinationChangeResultListener, SyncProtocol.OnSelectedRouteExecuteBeforeNotifyListener {
        void onPullLsInfoSuc(List<TLSBPosition> baseList);
    }
}
