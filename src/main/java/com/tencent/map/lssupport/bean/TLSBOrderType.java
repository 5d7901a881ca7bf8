package com.tencent.map.lssupport.bean;

/**订单类型*/
public class TLSBOrderType {

    /**正常订单*/
    public static final int TLSDOrderTypeNormal = 0;
    /**顺路单*/
    public static final int TLSDOrderTypeHitchRide = 1;
    /**拼车单*/
    public static final int TLSBOrderTypeRidesharing = 2;
}
