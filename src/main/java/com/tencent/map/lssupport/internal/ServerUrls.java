/*
 * Endpoint addresses kept as mutable public statics so they can be redirected. Each assignment
 * takes effect for whatever reads the field afterwards, and nothing validates a new value.
 */
package com.tencent.map.lssupport.internal;

/**
 * 司乘同步服务地址。字段可改写，例如指向测试服务器。
 */
public final class ServerUrls {

    // 配置拉取
    public static String mkeyConfigUrl = "https://tsp.map.qq.com/api/v1/mkey/config";
    // 位置点上报
    public static String traceUploadUrl = "https://tsp.map.qq.com/api/v1/trace/upload";
    // 拉取对方最新数据
    public static String traceLatestUrl = "https://tsp.map.qq.com/api/v1/trace/getlatest";
    // 路线上报
    public static String routeUploadUrl = "https://tsp.map.qq.com/api/v1/route/upload";
    // 订单同步
    public static String orderSyncUrl = "https://tsp.map.qq.com/api/v1/order/sync";
    // 订单修改（目的地、路线）
    public static String orderChangeUrl = "https://tsp.map.qq.com/api/v1/order/change";
    // 途经点排序（有终点）
    public static String hitchRideMatrixUrl = "https://tsp.map.qq.com/api/v1/hitchride/matrix";
    // 途经点排序（无终点）
    public static String hitchRideMatrixAltUrl = "https://tsp.map.qq.com/api/v1/hitchride/matrix_noend";

    /**
     * Private, so the class serves only as a holder of static fields.
     */
    private ServerUrls() {
    }
}
