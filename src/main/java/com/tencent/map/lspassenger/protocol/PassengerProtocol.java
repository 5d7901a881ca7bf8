/*
 * Passenger-facing API that adds listener registration, driver-data and position-upload switches,
 * order editing and route selection on top of route search and sync.
 */
package com.tencent.map.lspassenger.protocol;

import com.tencent.map.lspassenger.lsp.listener.PsgDataListener;
import com.tencent.map.lssupport.protocol.OrderManager;
import com.tencent.map.lssupport.protocol.SyncProtocol;

public interface PassengerProtocol extends SearchProtocol, SyncProtocol
{
    boolean getDriverAllSyncDataEnabled();

    void setDriverAllSyncDataEnabled(boolean driverAllSyncDataEnabled);

    /**
     * Each listener added here should be removed with removeTLSPassengerListener once it is no
     * longer needed.
     */
    void addTLSPassengerListener(PsgDataListener.ITLSPassengerListener listener);

    void removeTLSPassengerListener(PsgDataListener.ITLSPassengerListener listener);
    
    void uploadPassengerPositionsEnabled(boolean enabled);

    OrderManager.Editor getTLSPOrder();

    void routeSelectByIndex(int routeIndex);
}
