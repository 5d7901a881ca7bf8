// Stand-ins' geometry (the local server's, the navigation and route-search SDKs'): great-circle distance, bearing and straight-line routes.
package stubserver;

import org.json.JSONArray;

public final class Geo {

    private static final double EARTH_RADIUS = 6371000;

    private Geo() {
    }

    /** Metres between two points (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Degrees clockwise from north, from the first point to the second, 0 to 360. */
    public static double bearing(double lat1, double lng1, double lat2, double lng2) {
        double f1 = Math.toRadians(lat1);
        double f2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(f2);
        double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * A straight line of steps + 1 points in the compressed polyline form: the first pair absolute,
     * then each pair as the difference from the one before times 1e6.
     */
    public static JSONArray straightPolyline(double lat1, double lng1, double lat2, double lng2, int steps) throws Exception {
        JSONArray polyline = new JSONArray();
        long prevLat = 0;
        long prevLng = 0;
        for (int i = 0; i <= steps; i++) {
            long lat = Math.round((lat1 + (lat2 - lat1) * i / steps) * 1e6);
            long lng = Math.round((lng1 + (lng2 - lng1) * i / steps) * 1e6);
            if (i == 0) {
                polyline.put(lat / 1e6).put(lng / 1e6);
            } else {
                polyline.put(lat - prevLat).put(lng - prevLng);
            }
            prevLat = lat;
            prevLng = lng;
        }
        return polyline;
    }
}
