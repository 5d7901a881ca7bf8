// Stand-in for the location SDK's listener: fixes and provider status from TencentLocationManager.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    /** Status of a fix handed to onLocationChanged. */
    int ERROR_OK = 0;

    /** Status of a provider switched off or on, for onStatusUpdate. */
    int STATUS_DISABLED = 0;
    int STATUS_ENABLED = 1;

    void onLocationChanged(TencentLocation location, int status, String desc);

    void onStatusUpdate(String name, int status, String desc);

    void onNmeaMsgChanged(String nmeaMsg);

    void onGnssInfoChanged(Object gnssInfo);
}
