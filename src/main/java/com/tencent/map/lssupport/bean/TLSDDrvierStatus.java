/*
 * Integer driver-status codes; TLSBOrder.clear resets to Stopped, and available checks Serving.
 */
package com.tencent.map.lssupport.bean;

public class TLSDDrvierStatus {

    /**停止服务*/
    public static final int TLSDDrvierStatusStopped = 0;
    /**仅听单*/
    public static final int TLSDDrvierStatusListening = 1;
    /**服务中,代表已经接单*/
    public static final int TLSDDrvierStatusServing = 2;
}
