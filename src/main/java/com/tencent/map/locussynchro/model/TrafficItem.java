package com.tencent.map.locussynchro.model;

import com.tencent.map.lssupport.bean.TLSBRouteTrafficItem;

/**
 * 路线上一段路况：点下标from到to，颜色color（与司乘同步库的路况段同一形式）
 */
public class TrafficItem extends TLSBRouteTrafficItem {
}
