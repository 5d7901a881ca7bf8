/*
 * Describes one stop on a route: its passenger order id, position, type code, route point index,
 * and remaining distance and time. copyData refreshes the progress figures from another instance.
 */
package com.tencent.map.lssupport.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 接乘客路线中的途经点
 *
 */
public class TLSBWayPoint implements Serializable {
    private static final long serialVersionUID = -4961259640777881538L;

    private String passengerOrderId;//乘客订单id
    /**
     * Starts as a new TLSLatlng, so getPosition is non-null until setPosition stores null.
     */
    private TLSLatlng position = new TLSLatlng();//途经点位置信息
    /**
     * Stored without a check; the default 0 matches neither TLSBWayPointType code (1 or 2).
     */
    private int wayPointType;//点的类型
    private int pointIndex;//当前路线点下标
    private int remainingDistance;//剩余路程
    private int remainingTime;//剩余时间

    public String getPassengerOrderId() {
        return passengerOrderId;
    }

    public void setPassengerOrderId(String passengerOrderId) {
        this.passengerOrderId = passengerOrderId;
    }

    public TLSLatlng getPosition() {
        return position;
    }

    public void setPosition(TLSLatlng position) {
        this.position = position;
    }

    public int getWayPointType() {
        return wayPointType;
    }

    public void setWayPointType(int wayPointType) {
        this.wayPointType = wayPointType;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getRemainingDistance() {
        return remainingDistance;
    }

    public void setRemainingDistance(int remainingDistance) {
        this.remainingDistance = remainingDistance;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    /**
     * Updates only pointIndex and the remaining figures, plus passengerOrderId when src's is
     * non-empty; position and wayPointType stay as they are. E.g. src with id null and index 5
     * sets index 5 but keeps this id. src must not be null.
     */
    public void copyData(TLSBWayPoint src) {
        pointIndex = src.pointIndex;
        remainingDistance = src.remainingDistance;
        remainingTime = src.remainingTime;
        if (!TextUtils.isEmpty(src.passengerOrderId)) {
            passengerOrderId = src.passengerOrderId;
        }
    }

    @Override
    public String toString() {
        return "TLSBWayPoint{" +
                "passengerOrderId='" + passengerOrderId + '\'' +
                ", position=" + position +
                ", wayPointType=" + wayPointType +
                ", pointIndex=" + pointIndex +
                ", remainingDistance=" + remainingDistance +
                ", remainingTime=" + remainingTime +
                '}';
    }
}
