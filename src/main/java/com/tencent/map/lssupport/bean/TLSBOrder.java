/*
 * Holds one order's ids, type, order and driver status codes, totals, relay flag and last
 * destination change, and answers state questions from those codes. clear puts every field back to
 * a default, and reset simply calls it. copy overwrites this order from another, and clone returns
 * a shallow copy, falling back to copy if Object.clone throws. available and the status checks
 * read only orderId, driverStatus and orderStatus.
 */
package com.tencent.map.lssupport.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class TLSBOrder implements Serializable, Cloneable {
    private static final long serialVersionUID = 6079407792937295925L;

    private int totalTime;//总时间
    private int totalDistance;//总路程
    private String orderId = "-1";//订单id
    private String subOrderId = "";//子订单id
    private int orderType;//订单类型
    private int orderStatus;//订单状态
    private int driverStatus;//司机状态
    private String cityCode;//城市代码
    private boolean isRelay;//订单是否是中转
    /**
     * The three destination-change fields are written together only through setDestChangedLatLng;
     * clear sets them to null, 0 and null.
     */
    private TLSAccount destChangedSource;
    private long destChangedTime;
    private TLSLatlng destChangedLatLng;

    public TLSBOrder() {
    }


    public TLSAccount getDestChangedSource() {
        return destChangedSource;
    }

    public TLSLatlng getDestChangedLatLng() {
        return destChangedLatLng;
    }

    /**
     * Records who changed the destination, where and when in one step; nothing is checked, so a
     * null source or position is stored as given.
     */
    public void setDestChangedLatLng(TLSAccount destChangedSource,
                                     TLSLatlng destChangedLatLng, long destChangedTime) {
        this.destChangedSource = destChangedSource;
        this.destChangedLatLng = destChangedLatLng;
        this.destChangedTime = destChangedTime;
    }

    public long getDestChangedTime() {
        return destChangedTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSubOrderId() {
        return subOrderId;
    }

    public void setSubOrderId(String subOrderId) {
        this.subOrderId = subOrderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Returns the same field as getDriverStatus.
     */
    public int getDrvierStatus() {
        return driverStatus;
    }

    public int getDriverStatus() {
        return driverStatus;
    }

    public void setDriverStatus(int driverStatus) {
        this.driverStatus = driverStatus;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public boolean isRelay() {
        return isRelay;
    }

    public void setRelay(boolean relay) {
        isRelay = relay;
    }

    public void reset() {
        clear();
    }

    @Override
    public TLSBOrder clone() {
        TLSBOrder clone;
        try {
            clone = (TLSBOrder) super.clone();
        } catch (Exception e) {
            // The fallback fills a fresh order; its subOrderId is already "", so copy skipping an
            // empty source subOrderId still leaves "".
            clone = new TLSBOrder();
            clone.copy(this);
        }
        return clone;
    }

    @Override
    public String toString() {
        return "TLSBOrder{" +
                "totalTime=" + totalTime +
                ", totalDistance=" + totalDistance +
                ", orderId='" + orderId + '\'' +
                ", subOrderId='" + subOrderId + '\'' +
                ", orderType=" + orderType +
                ", orderStatus=" + orderStatus +
                ", driverStatus=" + driverStatus +
                ", cityCode='" + cityCode + '\'' +
                ", isRelay=" + isRelay +
                ", destChangedLatLng=" + destChangedLatLng +
                ", destChangedTime=" + destChangedTime +
                ", destChangedSource=" + destChangedSource +
                '}';
    }

    /**
     * Overwrites every field from src except subOrderId, which is kept when src's is null or
     * empty; e.g. src subOrderId "" over this "s1" leaves "s1". Reading src's fields means src
     * must not be null.
     */
    public void copy(TLSBOrder src) {
        setOrderId(src.orderId);
        setOrderType(src.orderType);
        setOrderStatus(src.orderStatus);
        if (!TextUtils.isEmpty(src.subOrderId)) {
            setSubOrderId(src.subOrderId);
        }
        setDriverStatus(src.driverStatus);
        setRelay(src.isRelay);
        setCityCode(src.cityCode);
        setTotalTime(src.totalTime);
        setTotalDistance(src.totalDistance);
        setDestChangedLatLng(src.destChangedSource, src.destChangedLatLng, src.destChangedTime);
    }

    /**
     * The result equals a new instance, because the type and status constants used are all 0. The
     * one difference is cityCode, which becomes "" where a new instance holds null.
     */
    public void clear() {
        totalTime = 0;
        totalDistance = 0;
        orderId = "-1";
        subOrderId = "";
        orderType = TLSBOrderType.TLSDOrderTypeNormal;
        orderStatus = TLSBOrderStatus.TLSDOrderStatusNone;
        driverStatus = TLSDDrvierStatus.TLSDDrvierStatusStopped;
        cityCode = "";
        isRelay = false;
        destChangedSource = null;
        destChangedTime = 0;
        destChangedLatLng = null;
    }

    /**
     * An order counts as usable when orderId is non-empty; while driverStatus is Serving (2) the
     * default id "-1" is also rejected. E.g. after clear, orderId "-1" with Stopped gives true,
     * but the same order with Serving gives false.
     */
    public boolean available() {
        boolean can = orderId != null && !orderId.equals("");
        if (driverStatus == TLSDDrvierStatus.TLSDDrvierStatusServing) {
            can = can && !orderId.equals("-1");
        }
        return can;
    }

    /**
     * Both None (0) and Init (1) count as initial.
     */
    public boolean isInitStatus() {
        if (orderStatus == TLSBOrderStatus.TLSDOrderStatusNone
                || orderStatus == TLSBOrderStatus.TLSDOrderStatusInit) {
            return true;
        }
        return false;
    }

    public boolean isPickUpStatus() {
        if (orderStatus == TLSBOrderStatus.TLSDOrderStatusPickUp) {
            return true;
        }
        return false;
    }

    public boolean isTripStatus() {
        if (orderStatus == TLSBOrderStatus.TLSDOrderStatusTrip) {
            return true;
        }
        return false;
    }
}
