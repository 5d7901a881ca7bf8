// Stand-in for the navigation SDK's location matched onto the route.
package com.tencent.map.navi.data;

import com.tencent.map.ama.data.route.BackupRoutePoint;

import java.util.ArrayList;

public class AttachedLocation {

    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private float direction;
    private float velocity;
    private long time; // seconds since the epoch
    private String provider;
    private boolean mockGPS;
    private double attachedLatitude;
    private double attachedLongitude;
    private int attachedIndex; // index of the route point it is matched to
    private float roadDirection;
    private int leftDistance; // metres
    private int leftTime; // minutes
    private int remainTrafficLightCount;
    private ArrayList<BackupRoutePoint> backupRoutePoints = new ArrayList<>(); // what is left on each backup route

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public float getVelocity() {
        return velocity;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getProvider() {
        return provider;
    }

    public boolean isMockGPS() {
        return mockGPS;
    }

    public double getAttachedLatitude() {
        return attachedLatitude;
    }

    public void setAttachedLatitude(double attachedLatitude) {
        this.attachedLatitude = attachedLatitude;
    }

    public double getAttachedLongitude() {
        return attachedLongitude;
    }

    public void setAttachedLongitude(double attachedLongitude) {
        this.attachedLongitude = attachedLongitude;
    }

    public int getAttachedIndex() {
        return attachedIndex;
    }

    public void setAttachedIndex(int attachedIndex) {
        this.attachedIndex = attachedIndex;
    }

    public float getRoadDirection() {
        return roadDirection;
    }

    public int getLeftDistance() {
        return leftDistance;
    }

    public int getLeftTime() {
        return leftTime;
    }

    public int getRemainTrafficLightCount() {
        return remainTrafficLightCount;
    }

    public ArrayList<BackupRoutePoint> getBackupRoutePoints() {
        return backupRoutePoints;
    }
}
