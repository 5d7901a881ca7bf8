/*
 * Produces polyline text for the route upload request, which parses the text back with new
 * JSONArray.
 */
package com.tencent.map.locussynchro.internal;

import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.internal.RouteDataCodec;

import org.json.JSONException;

import java.util.List;

/**
 * 路线点编码为同步服务的polyline文本（与RouteDataCodec同一形式：首点绝对值，后续为乘1e6的差值）
 */
public final class RoutePointsEncoder {

    private RoutePointsEncoder() {
    }

    /**
     * @return JSON数组文本；点坐标非法（NaN）时返回空数组
     */
    public static String encode(List<TLSLatlng> points) {
        try {
            return RouteDataCodec.encodeLatlngDeltas(points).toString();
        } catch (JSONException e) {
            // "[]" still parses as an array, so the route request carries an empty polyline rather
            // than none.
            return "[]";
        }
    }
}
