// Stand-in for the map SDK's camera change: turns the current camera position into the next one.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public interface CameraUpdate {

    CameraPosition apply(CameraPosition current);
}
