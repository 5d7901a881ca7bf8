/*
 * Holds one route: its ids, shape points, traffic items, way points, segments, start and end,
 * remaining figures and selection flags. copy merges another route into this one, clear resets it,
 * and available reports whether there are shape points. The setters keep the caller's lists by
 * reference, while copy gives this route list containers of its own; this matters because clear
 * empties lists in place.
 */
package com.tencent.map.lssupport.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TLSBRoute implements Serializable {

    private static final long serialVersionUID = -1397326438205765023L;
    private static final String TAG = "TLSBRoute";
    private String routeId = "";//路线ID
    private String orderId = "";//关联的订单id
    private String navSessionId;
    private List<TLSLatlng> points;//路线形状点
    private List<TLSBRouteTrafficItem> trafficItems;//路线途经点拥堵情况
    private List<TLSBWayPoint> wayPoints;//接乘客途经点
    private List<TLSDWayPointInfo> originalWayPoints;//接乘客原始途经点
    private List<TLSBRouteSegment> mSegments;//分段详情
    private TLSLatlng mStartPosition;//路线开始位置
    private TLSLatlng mDestPosition;//路线结束位置
    private String mTags; //驾车路线标签
    private int remainingDistance;//剩余距离
    private int remainingTime;//剩余时间
    private int remainingTrafficCount;//剩余路口红绿灯数
    private int sourceFrom;
    private boolean isPickUpSelected;
    private boolean isOnTripSelected;

    /**
     * 目的地是否改变
     */
    private boolean isDestChanged;

    /**
     * 重算的类型
     */
    private int recalculateType;

    public String getNavSessionId() {
        return navSessionId;
    }

    public void setNavSessionId(String navSessionId) {
        this.navSessionId = navSessionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Never returns null: a null stored through setRouteId reads back as "", matching the initial
     * and cleared value.
     */
    public String getRouteId() {
        if (routeId == null) {
            return "";
        }
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public List<TLSLatlng> getPoints() {
        return points;
    }

    public void setPoints(List<TLSLatlng> points) {
        this.points = points;
    }

    public List<TLSBRouteTrafficItem> getTrafficItems() {
        return trafficItems;
    }

    public void setTrafficItems(List<TLSBRouteTrafficItem> trafficItems) {
        this.trafficItems = trafficItems;
    }

    public List<TLSBWayPoint> getWayPoints() {
        return wayPoints;
    }

    public void setWayPoints(List<TLSBWayPoint> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public List<TLSDWayPointInfo> getOriginalWayPoints() {
        return originalWayPoints;
    }

    public void setOriginalWayPoints(List<TLSDWayPointInfo> originalWayPoints) {
        this.originalWayPoints = originalWayPoints;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getRemainingDistance() {
        return remainingDistance;
    }

    public void setRemainingDistance(int remainingDistance) {
        this.remainingDistance = remainingDistance;
    }

    public TLSLatlng getStartPosition() {
        return mStartPosition;
    }

    public void setStartPosition(TLSLatlng startPosition) {
        this.mStartPosition = startPosition;
    }

    public TLSLatlng getDestPosition() {
        return mDestPosition;
    }

    public void setDestPosition(TLSLatlng destPosition) {
        this.mDestPosition = destPosition;
    }

    public List<TLSBRouteSegment> getSegments() {
        return mSegments;
    }

    public void setSegments(List<TLSBRouteSegment> segments) {
        this.mSegments = segments;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(String tags) {
        this.mTags = tags;
    }

    public int getRemainingTrafficCount() {
        return remainingTrafficCount;
    }

    public void setRemainingTrafficCount(int remainingTrafficCount) {
        this.remainingTrafficCount = remainingTrafficCount;
    }

    public int getSourceFrom() {
        return sourceFrom;
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public boolean isPickUpSelected() {
        return isPickUpSelected;
    }

    public void setPickUpSelected(boolean pickUpSelected) {
        isPickUpSelected = pickUpSelected;
    }

    public boolean isOnTripSelected() {
        return isOnTripSelected;
    }

    public void setOnTripSelected(boolean onTripSelected) {
        isOnTripSelected = onTripSelected;
    }

    public boolean isDestChanged() {
        return isDestChanged;
    }

    public void setDestChanged(boolean destChanged) {
        isDestChanged = destChanged;
    }

    public int getRecalculateType() {
        return recalculateType;
    }

    public void setRecalculateType(int recalculateType) {
        this.recalculateType = recalculateType;
    }

    /**
     * Merges rather than replaces. A null source is ignored, and empty ids, null lists and null
     * positions in the source leave this route's values as they were. E.g. source routeId "" over
     * "r1" keeps "r1", while source points [a,b] replace the current points.
     */
    public void copy(TLSBRoute route) {
        if (route == null) {
            return;
        }
        if (!TextUtils.isEmpty(route.orderId)) {
            orderId = route.orderId;
        }
        if (!TextUtils.isEmpty(route.routeId)) {
            routeId = route.routeId;
        }
        // Each list is copied into a new ArrayList, so later adds or a clear on either route leave
        // the other alone, though the elements themselves are shared.
        if (route.points != null) {
            points = new ArrayList<>(route.points);
        }
        if (route.trafficItems != null) {
            trafficItems = new ArrayList<>(route.trafficItems);
        }
        if (route.wayPoints != null) {
            wayPoints = new ArrayList<>(route.wayPoints);
        }
        if (route.originalWayPoints != null) {
            originalWayPoints = new ArrayList<>(route.originalWayPoints);
        }
        if (route.mSegments != null) {
            mSegments = new ArrayList<>(route.mSegments);
        }
        // Positions are assigned by reference, so both routes point to the same TLSLatlng object.
        if (route.mStartPosition != null) {
            mStartPosition = route.mStartPosition;
        }
        if (route.mDestPosition != null) {
            mDestPosition = route.mDestPosition;
        }
        // From here on every field is overwritten unconditionally, even with null or 0; e.g. a
        // source whose navSessionId is null sets this one to null.
        this.mTags = route.mTags;
        this.isPickUpSelected = route.isPickUpSelected;
        this.isOnTripSelected = route.isOnTripSelected;
        this.sourceFrom = route.sourceFrom;
        this.remainingTime = route.remainingTime;
        this.remainingDistance = route.remainingDistance;
        this.remainingTrafficCount = route.remainingTrafficCount;
        this.isDestChanged = route.isDestChanged;
        this.recalculateType = route.recalculateType;
        this.navSessionId = route.navSessionId;
    }

    /**
     * Returns the route to its starting values, except navSessionId and mTags, which become ""
     * where a new instance holds null.
     */
    public void clear() {
        routeId = "";
        orderId = "";
        // Lists are emptied before being dropped. A list that came in through a setter is
        // therefore emptied for its other holders too, while lists made by copy belong to this
        // route alone.
        if (points != null) {
            points.clear();
            points = null;
        }
        if (trafficItems != null) {
            trafficItems.clear();
            trafficItems = null;
        }
        if (wayPoints != null) {
            wayPoints.clear();
            wayPoints = null;
        }
        if (originalWayPoints != null) {
            originalWayPoints.clear();
            originalWayPoints = null;
        }
        if (mSegments != null) {
            mSegments.clear();
            mSegments = null;
        }
        mStartPosition = null;
        mDestPosition = null;
        this.isPickUpSelected = false;
        this.isOnTripSelected = false;
        this.sourceFrom = 0;
        this.mTags = "";
        this.remainingDistance = 0;
        this.remainingTime = 0;
        this.remainingTrafficCount = 0;
        this.isDestChanged = false;
        this.recalculateType = 0;
        this.navSessionId = "";
    }

    /**
     * Only the shape points count: a route with ids and way points but no points reports false, as
     * does a route just cleared.
     */
    public boolean available() {
        if (points != null && points.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Prints only routeId and wayPoints, with no separator between the two parts.
        final StringBuffer sb = new StringBuffer("TLSBRoute{");
        sb.append("routeId='").append(routeId).append('\'');
        sb.append("wayPoints='").append(wayPoints).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
