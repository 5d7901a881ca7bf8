/*
 * Extends car route search options with an order id fixed at creation through create, and an
 * optional array of waypoints to reject, set by chaining rejectWayPoint.
 */
package com.tencent.map.lsdriver.protocol;

import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.navi.car.CarRouteSearchOptions;

public class OrderRouteSearchOptions extends CarRouteSearchOptions {
    private final String orderId;
    private TLSDWayPointInfo[] mRejectWayPoints;

    private OrderRouteSearchOptions(String orderId) {
        this.orderId = orderId;
    }

    public static OrderRouteSearchOptions create(String orderId) {
        return new OrderRouteSearchOptions(orderId);
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Replaces any earlier array rather than adding to it; calling with no arguments stores an
     * empty array.
     */
    public OrderRouteSearchOptions rejectWayPoint(TLSDWayPointInfo... rejectWayPoints) {
        this.mRejectWayPoints = rejectWayPoints;
        return this;
    }

    public TLSDWayPointInfo[] getRejectWayPoints() {
        return mRejectWayPoints;
    }
}
