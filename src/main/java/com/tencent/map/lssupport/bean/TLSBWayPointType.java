package com.tencent.map.lssupport.bean;

/**路线点类型*/
public class TLSBWayPointType {

    /**上车点*/
    public static final int TLSDWayPointTypeGetIn = 1;
    /**下车点*/
    public static final int TLSDWayPointTypeGetOff = 2;
}
