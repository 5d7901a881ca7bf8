// Stand-in for the map SDK's map: keeps the camera and the markers; draws nothing.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f, 0, 0);
    private float centerY = 0.5f;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added; a removed marker leaves the list. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Styles and pillars are drawing matters; nothing is drawn. */
    public void setMapStyle(int style) {
    }

    public void setDrawPillarWith2DStyle(boolean pillar2D) {
    }

    /** Where the camera target sits on the view, as fractions of its width and height. */
    public void setCameraCenterProportion(float x, float y) {
        centerY = y;
    }

    public float getCameraCenterProportionY() {
        return centerY;
    }
}
