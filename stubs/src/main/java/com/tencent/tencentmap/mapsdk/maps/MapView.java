// Stand-in for the map SDK's map view: a plain View that holds one TencentMap and takes the lifecycle calls.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.view.View;

public class MapView extends View {

    private final TencentMap map = new TencentMap();

    public MapView(Context context) {
        super(context);
    }

    public TencentMap getMap() {
        return map;
    }

    /** Nothing is rendered, so the lifecycle calls have nothing to start or release. */
    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }
}
