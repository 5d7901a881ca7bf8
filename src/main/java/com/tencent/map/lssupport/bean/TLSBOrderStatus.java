package com.tencent.map.lssupport.bean;

/**订单状态*/
public class TLSBOrderStatus {

    /**订单初始或完成状态*/
    public static final int TLSDOrderStatusNone = 0;
    /**订单初始状态*/
    public static final int TLSDOrderStatusInit = 1;
    /**接乘客的状态*/
    public static final int TLSDOrderStatusPickUp = 2;
    /**送乘客的状态*/
    public static final int TLSDOrderStatusTrip = 3;
}
