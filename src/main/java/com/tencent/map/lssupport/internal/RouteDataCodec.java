/*
 * Converts between coordinate lists and the delta-packed JSON polyline, and flattens traffic spans
 * into a string. Decoding what was encoded gives the points back to within roughly a millionth of
 * a degree.
 */
package com.tencent.map.lssupport.internal;

import com.tencent.map.lssupport.bean.TLSBRouteTrafficItem;
import com.tencent.map.lssupport.bean.TLSLatlng;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线数据编解码。polyline为扁平的lat,lng数组：第一个点取绝对值，后面每个点为与上一个点的差值乘以1e6，
 * 例如 [39.9, 116.3, 1000, -2000] 为 (39.9, 116.3) 和 (39.901, 116.298)。
 */
public final class RouteDataCodec {

    /**
     * Factor between degrees and the integer units of the deltas: 0.001 degrees is 1000 units.
     */
    private static final double SCALE = 1000000;

    private RouteDataCodec() {
    }

    public static List<TLSLatlng> decodePoints(JSONArray polyline) throws JSONException {
        List<TLSLatlng> points = new ArrayList<>();
        double lat = 0;
        double lng = 0;
        // Steps two entries at a time; an odd trailing entry is skipped, and an empty array gives
        // an empty list.
        for (int i = 0; i + 1 < polyline.length(); i += 2) {
            double x = polyline.getDouble(i);
            double y = polyline.getDouble(i + 1);
            if (i == 0) {
                lat = x;
                lng = y;
            } else {
                lat += x / SCALE;
                lng += y / SCALE;
            }
            points.add(new TLSLatlng(lat, lng));
        }
        return points;
    }

    /**
     * 差值按上一个点取整后的值计算，累加解码时误差不会逐点放大
     */
    public static JSONArray encodeLatlngDeltas(List<TLSLatlng> points) throws JSONException {
        JSONArray polyline = new JSONArray();
        if (points == null) {
            return polyline;
        }
        long lastLat = 0;
        long lastLng = 0;
        for (int i = 0; i < points.size(); i++) {
            TLSLatlng p = points.get(i);
            // Rounded to whole millionths, and the deltas below come from these rounded values:
            // for example, 39.9 and 39.901 become 39900000 and 39901000, a delta of 1000.
            long lat = Math.round(p.getLatitude() * SCALE);
            long lng = Math.round(p.getLongitude() * SCALE);
            if (i == 0) {
                // The first point goes out unscaled, matching decodePoints, which reads entries 0
                // and 1 as absolute degrees.
                polyline.put(p.getLatitude());
                polyline.put(p.getLongitude());
            } else {
                polyline.put(lat - lastLat);
                polyline.put(lng - lastLng);
            }
            lastLat = lat;
            lastLng = lng;
        }
        return polyline;
    }

    /**
     * 路况编码为 "from,to,color;from,to,color"，空列表为空串
     */
    public static String encodeTraffic(List<TLSBRouteTrafficItem> items) {
        // Example: spans (0,5,1) and (5,9,2) give 0,5,1;5,9,2, because a separator is added only
        // once something has already been written.
        StringBuilder sb = new StringBuilder();
        if (items == null) {
            return "";
        }
        for (TLSBRouteTrafficItem item : items) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(item.getFrom()).append(',').append(item.getTo()).append(',').append(item.getColor());
        }
        return sb.toString();
    }
}
