/*
 * Plain holder of order fields. parseOrder fills id, status, distance and duration. Location
 * uploads send status and driverStatus, and route uploads send status, distance and duration.
 */
package com.tencent.map.locussynchro.model;

/**
 * 订单信息；distance与duration为剩余里程（米）和剩余时间（秒）
 */
public class Order {

    private String orderId;//订单ID
    private int status;//订单状态
    /**
     * Sent as account_status in location uploads. parseOrder never sets it, so a parsed order
     * holds 0 here.
     */
    private int driverStatus;//司机状态
    private int distance;//剩余里程，米
    private int duration;//剩余时间，秒

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDriverStatus() {
        return driverStatus;
    }

    public void setDriverStatus(int driverStatus) {
        this.driverStatus = driverStatus;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
