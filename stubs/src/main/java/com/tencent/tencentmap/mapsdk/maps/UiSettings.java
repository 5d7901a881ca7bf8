// Stand-in for the map SDK's on-map controls settings; nothing is drawn, so there are no controls to switch.
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
