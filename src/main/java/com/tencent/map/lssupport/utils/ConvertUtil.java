/*
 * Converts between the search and map SDK types and the support library's beans. Flat integer
 * lists and driving-result traffic speeds become traffic items, route steps become segments, and
 * coordinates move between LatLng and TLSLatlng or to and from "lng,lat" strings. Every method is
 * static and independent, sharing only the formatter df, so no call order is needed. The list
 * converters return null rather than an empty list for null input, and several do the same for
 * empty or malformed input.
 */
package com.tencent.map.lssupport.utils;

import android.text.TextUtils;

import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.RoutePlanningObject;
import com.tencent.map.lssupport.bean.TLSBRouteSegment;
import com.tencent.map.lssupport.bean.TLSBRouteTrafficItem;
import com.tencent.map.lssupport.bean.TLSBWayPoint;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConvertUtil {

    /**
     * Always six decimal places with a decimal point in any locale, so 116.3 is written as
     * "116.300000"; the output is the longitude-first form that stringToTLSLngLat reads.
     */
    private static final DecimalFormat df = new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Reads the flat list as triples of colour, start index and end index, so {2,0,5,1,5,9} gives
     * two items: colour 2 over points 0 to 5 and colour 1 over 5 to 9.
     */
    public static List<TLSBRouteTrafficItem> convertIgToTraffic(List<Integer> trafficItems) {
        // 数据格式
        // {颜色1，startIndex1，endIndex1，颜色2，startIndex2...}
        if (trafficItems == null) {
            return null;
        }
        int size = trafficItems.size();
        // An empty list or a length not divisible by three yields null instead of a partial
        // result, so no item is ever built from an incomplete triple.
        if (size == 0 || size % 3 != 0) {
            return null;
        }
        List<TLSBRouteTrafficItem> tlsTraItems = new ArrayList<TLSBRouteTrafficItem>();
        for (int i = 0; i < size; i+=3) {
            TLSBRouteTrafficItem tlsTraItem = new TLSBRouteTrafficItem();
            tlsTraItem.setColor(trafficItems.get(i));
            tlsTraItem.setFrom(trafficItems.get(i + 1));
            tlsTraItem.setTo(trafficItems.get(i + 2));
            tlsTraItems.add(tlsTraItem);
        }
        return tlsTraItems;
    }

    /**
     * Copies the passenger order id and waypoint type across; coordinates are written only into a
     * position object the new TLSBWayPoint already holds.
     */
    public static TLSBWayPoint convertToTLSBWayPoint(TLSDWayPointInfo point) {
        if (point == null) {
            return null;
        }
        TLSBWayPoint wayPoint = new TLSBWayPoint();
        wayPoint.setPassengerOrderId(point.getpOrderId());
        wayPoint.setWayPointType(point.getWayPointType());
        // If the bean's constructor leaves position null, the returned waypoint carries no
        // coordinates at all.
        if (wayPoint.getPosition() != null) {
            wayPoint.getPosition().setLatitude(point.getLat());
            wayPoint.getPosition().setLongitude(point.getLng());
        }
        return wayPoint;
    }

    /**
     * Unlike toLatLngList, this direction carries altitude as well; an empty input gives an empty
     * list, not null.
     */
    public static List<TLSLatlng> convertLatLngToTLS(List<LatLng> latLngs) {
        if (latLngs == null) {
            return null;
        }
        List<TLSLatlng> tls = new ArrayList<TLSLatlng>();
        for (LatLng latlng : latLngs) {
            TLSLatlng tl = new TLSLatlng();
            tl.setLatitude(latlng.getLatitude());
            tl.setLongitude(latlng.getLongitude());
            tl.setAltitude(latlng.getAltitude());
            tls.add(tl);
        }
        return tls;
    }

    /**
     * Same triples as convertIgToTraffic but ordered start, end, colour, so {0,5,2,5,9,1} produces
     * the same two items as {2,0,5,1,5,9} does there.
     */
    public static List<TLSBRouteTrafficItem> convertIntegerToTraffic(List<Integer> trafficItems) {
        // 数据格式
        // {startIndex1，endIndex1，颜色1，startIndex2，endIndex2...}
        if (trafficItems == null) {
            return null;
        }
        int size = trafficItems.size();
        if (size == 0 || size % 3 != 0) {
            return null;
        }
        List<TLSBRouteTrafficItem> tlsTraItems = new ArrayList<TLSBRouteTrafficItem>();
        for (int i = 0; i < size; i+=3) {
            TLSBRouteTrafficItem tlsTraItem = new TLSBRouteTrafficItem();
            tlsTraItem.setFrom(trafficItems.get(i));
            tlsTraItem.setTo(trafficItems.get(i + 1));
            tlsTraItem.setColor(trafficItems.get(i + 2));
            tlsTraItems.add(tlsTraItem);
        }
        return tlsTraItems;
    }

    /**
     * Keeps only speeds whose polyline_idx holds exactly two entries, taken as start and end point
     * index, and copies distance and level but no colour. Other entries are skipped silently, so a
     * non-empty input can still give an empty list.
     */
    public static List<TLSBRouteTrafficItem> convertTrafficSpeedToTrafficItem(
            List<DrivingResultObject.TrafficSpeed> trafficSpeeds) {
        if (trafficSpeeds == null || trafficSpeeds.isEmpty()) {
            return null;
        }
        List<TLSBRouteTrafficItem> trafficItems = new ArrayList<>();
        for (int i = 0; i < trafficSpeeds.size(); i++) {
            DrivingResultObject.TrafficSpeed trafficSpeed = trafficSpeeds.get(i);
            if (trafficSpeed.polyline_idx != null && trafficSpeed.polyline_idx.size() == 2) {
                TLSBRouteTrafficItem tlsTraItem = new TLSBRouteTrafficItem();
                tlsTraItem.setFrom(trafficSpeed.polyline_idx.get(0));
                tlsTraItem.setTo(trafficSpeed.polyline_idx.get(1));
                tlsTraItem.setDistance(trafficSpeed.distance);
                tlsTraItem.setLevel(trafficSpeed.level);
                trafficItems.add(tlsTraItem);
            }
        }
        return trafficItems;
    }

    /**
     * Uses the same two-entry polyline_idx filter as the traffic speeds. The cast truncates the
     * step distance, so 152.9 becomes a length of 152.
     */
    public static List<TLSBRouteSegment> convertStepsToSegments(List<RoutePlanningObject.Step> steps) {
        if (steps == null || steps.isEmpty()) {
            return null;
        }
        List<TLSBRouteSegment> segments = new ArrayList<>();
        for (RoutePlanningObject.Step step : steps) {
            if (step.polyline_idx != null && step.polyline_idx.size() == 2) {
                TLSBRouteSegment segment = new TLSBRouteSegment();
                segment.setFrom(step.polyline_idx.get(0));
                segment.setTo(step.polyline_idx.get(1));
                segment.setLength((int) step.distance);
                segment.setName(step.road_name);
                segments.add(segment);
            }
        }
        return segments;
    }

    /**
     * Altitude is dropped because only latitude and longitude reach the LatLng constructor.
     */
    public static List<LatLng> toLatLngList(List<TLSLatlng> list) {
        if (list == null) {
            return null;
        }
        List<LatLng> latLngs = new ArrayList<>();
        for (TLSLatlng latLng : list) {
            latLngs.add(new LatLng(latLng.getLatitude(), latLng.getLongitude()));
        }
        return latLngs;
    }

    /**
     * There is no null guard here, unlike toTLSLatLng, so callers must pass a non-null point.
     */
    public static LatLng toLatLng(TLSLatlng latLng) {
        return new LatLng(latLng.getLatitude(), latLng.getLongitude());
    }

    /**
     * Skips null or empty tags and adds a comma only once something has been written, so ["", "a",
     * null, "b"] gives "a,b" with no leading comma.
     */
    public static String convertTagsToString(List<String> tags){
        if(tags == null || tags.isEmpty()){
            return "";
        }
        StringBuilder tagsBuilder = new StringBuilder();
        for(String s : tags){
            if(!TextUtils.isEmpty(s)){
                if(tagsBuilder.length() != 0){
                    tagsBuilder.append(",");
                }
                tagsBuilder.append(s);
            }
        }
        return tagsBuilder.toString();
    }

    /**
     * Reads longitude first, the same order toLngLatString writes, and ignores any parts after the
     * second. "116.3," splits to a single part because trailing empties are dropped, so it returns
     * null. A non-numeric part throws NumberFormatException from Double.parseDouble.
     */
    public static TLSLatlng stringToTLSLngLat(String lngLatStr) {
        if (TextUtils.isEmpty(lngLatStr)) {
            return null;
        }
        String[] lngLatData = lngLatStr.split(",");
        if (lngLatData.length <= 1) {
            return null;
        }
        TLSLatlng latlng = new TLSLatlng();
        latlng.setLongitude(Double.parseDouble(lngLatData[0]));
        latlng.setLatitude(Double.parseDouble(lngLatData[1]));
        return latlng;
    }

    /**
     * Writes longitude before latitude, so latitude 39.9 and longitude 116.3 become
     * "116.300000,39.900000". A null argument gives an empty string, not null.
     */
    public static String toLngLatString(TLSLatlng latLng) {
        if (latLng == null) {
            return "";
        }
        return df.format(latLng.getLongitude()) + "," + df.format(latLng.getLatitude());
    }

    public static String toLngLatString(LatLng latLng) {
        if (latLng == null) {
            return "";
        }
        // Reads the public latitude and longitude fields of the map LatLng directly.
        return df.format(latLng.longitude) + "," + df.format(latLng.latitude);
    }

    public static String toLngLatString(TLSDWayPointInfo info) {
        if (info == null) {
            return "";
        }
        return df.format(info.getLng()) + "," + df.format(info.getLat());
    }

    public static TLSLatlng toTLSLatLng(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        // Latitude is passed first here, the reverse of the string form.
        return new TLSLatlng(latLng.latitude, latLng.longitude);
    }

}
