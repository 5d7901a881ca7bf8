/*
 * Declares the passenger-side callback contracts. One aggregate listener type bundles the pull,
 * position-push, route-push, destination and route-selection callbacks, so that a single object
 * can be registered for all of them.
 */
package com.tencent.map.lspassenger.lsp.listener;

import com.tencent.map.lssupport.bean.TLSDFetchedData;
import com.tencent.map.lssupport.protocol.SyncProtocol;

public class PsgDataListener
{
    public interface ITLSPassengerListener 
            extends IPullRouteAndPosFromService, IPushPositionToService,
                   SyncProtocol.IPushRouteListener,
                   SyncProtocol.OnChangedDestinationNotifyListener,
                   SyncProtocol.OnDestinationChangeResultListener,
                   SyncProtocol.OnRouteSelectResultListener
    {

    }

    /**
     * 透传数据结果回调
     */
    public interface IPullRouteAndPosFromService extends SyncProtocol.IPullLsInfoListener
    {
        /**
         * Delivers the pulled data already wrapped as TLSDFetchedData, along with the callbacks
         * inherited from IPullLsInfoListener.
         */
        void onPullLsInfoSuc(TLSDFetchedData tlsdFetchedData);
    }

    public interface IPushPositionToService extends SyncProtocol.IPushPositionsListener
    {

    }
}
