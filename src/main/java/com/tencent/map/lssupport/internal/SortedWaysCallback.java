/*
 * Passes a SortedWaysResult to the listener given at request time: the sorted way points when
 * status is 0, otherwise the status and message.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.tools.Callback;

final class SortedWaysCallback implements Callback<SortedWayPointsRequester.SortedWaysResult>{

    final SyncProtocol.ISortedWayPointsListener listener;

    final SortedWayPointsRequester outer;

    SortedWaysCallback(SortedWayPointsRequester outer, SyncProtocol.ISortedWayPointsListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public final void callback(SortedWayPointsRequester.SortedWaysResult result) {
        notifySortedWays(result);
    }

    private void notifySortedWays(SortedWayPointsRequester.SortedWaysResult result) {
        // Without a listener the result is dropped.
        if(listener == null){
            return;
        }
        if(result.status == 0){
            listener.onSortedWaysSuc(result.wayPoints);
        } else {
            listener.onSortedWayFail(result.status, result.message);
        }
    }
}
