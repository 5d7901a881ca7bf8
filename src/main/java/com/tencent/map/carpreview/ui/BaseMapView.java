/*
 * Wraps a Tencent map inside a RelativeLayout and forwards the host's lifecycle calls to its map
 * view. Subclasses fill the map and mapView fields, and each forwarding method does nothing while
 * mapView is null.
 */
package com.tencent.map.carpreview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public class BaseMapView extends RelativeLayout{

    private Context context;
    protected TencentMap map;
    protected MapView mapView;

    public BaseMapView(Context context) {
        super(context);
        this.context = context;
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Empty hook that subclasses may override; TencentCarsMap calls it before building its own
     * view, so it currently adds nothing.
     */
    protected void initMap(){
    };

    public TencentMap getmTencentMap(){
        return map;
    }


    public void onStart() {
        if(mapView !=null){
            mapView.onStart();
        }
    }

    public void onStop() {
        if(mapView !=null){
            mapView.onStop();
        }
    }

    /**
     * 重置view
     */
    public void onDestroy() {
        if(mapView !=null){
            mapView.onDestroy();
            // Clearing the view after destroy makes every later lifecycle call on this object a
            // no-op instead of reaching a destroyed view.
            mapView =null;
        }
    }

    public void onResume() {
        if(mapView !=null){
            mapView.onResume();
        }
    }

    public void onPause() {
        if(mapView !=null){
            mapView.onPause();
        }
    }

    public void onRestart() {
        if(mapView !=null){
            mapView.onRestart();
        }
    }
}
