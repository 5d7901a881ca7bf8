/*
 * Declares the order part of the sync interface: access to the OrderManager, resetting the in-use
 * order, and a map-based status sync. OnOrderChangedListener receives the id, type, status and
 * order-switch events that OrderManager raises.
 */
package com.tencent.map.lssupport.protocol;

import java.util.Map;

/**
 * 订单接口
 */
public interface OrderProtocol {

    /**
     * 订单发生变化时的回调接口
     */
    public interface OnOrderChangedListener {
        /** 订单id发生变化 */
        public void idChanged(String orderId, String oldId, String newId);

        /** 订单类型发生变化 */
        public void typeChanged(String orderId, int oldType, int newType);

        /** 当前的订单状态发生变化 */
        public void statusChanged(String orderId, int oldStatus, int newStatus);

        /** 更换了使用的订单 */
        public void orderChanged(String oldOrderId, String newOrderId);
    }

    OrderManager getOrderManager();

    /**
     * 重置使用中订单
     */

    void resetOrder();
    
    /**
     * 订单状态同步请求
     * @param requestMap
     */
    void orderStatusSync(Map<String, Object> requestMap, SyncProtocol.OrderResultListener listener);
}
