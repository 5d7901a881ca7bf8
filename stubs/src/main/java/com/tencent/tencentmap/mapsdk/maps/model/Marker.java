// Stand-in for the map SDK's marker: keeps its position, rotation and icon while it is on the map.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class Marker {

    private final List<Marker> onMap;
    private LatLng position;
    private float rotation;
    private BitmapDescriptor icon;
    private boolean removed;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.onMap = onMap;
        this.position = options.position;
        this.icon = options.icon;
    }

    public void remove() {
        removed = true;
        onMap.remove(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Degrees. */
    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }
}
