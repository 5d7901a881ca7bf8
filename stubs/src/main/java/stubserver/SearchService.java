// Stand-in for the place and route search web service: suggestions and reverse geocoding over search_pois.json, straight-line routes.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Every request must carry the settings' key; the search and route requests must also carry sig,
 * the MD5 of path + "?" + the other parameters as sorted "k=v" pairs joined by "&" + the secret.
 */
public class SearchService {

    /** Metres a minute at which the routes' durations are reckoned. */
    static final double DRIVING_METRES_PER_MINUTE = 600;
    private static final double WALKING_METRES_PER_MINUTE = 80;
    private static final int ROUTE_STEPS = 10;

    private final Settings settings;
    private final List<JSONObject> pois = new ArrayList<>();

    public SearchService(Settings settings) throws Exception {
        this.settings = settings;
        JSONArray all = new JSONArray(resource("/search_pois.json"));
        for (int i = 0; i < all.length(); i++) {
            pois.add(all.optJSONObject(i));
        }
    }

    public void register(LocalServer local) {
        local.route("/agent/interface_config", request -> {
            String denied = check(request, false);
            return denied != null ? denied : resource("/search_config.json");
        });
        local.route("/ws/place/v1/suggestion", request -> {
            String denied = check(request, true);
            return denied != null ? denied : suggestion(request.query);
        });
        local.route("/ws/geocoder/v1/", request -> {
            String denied = check(request, true);
            return denied != null ? denied : regeo(request.query);
        });
        local.route("/ws/direction/v1/driving/", request -> {
            String denied = check(request, true);
            return denied != null ? denied : route(request.query, DRIVING_METRES_PER_MINUTE, true);
        });
        local.route("/ws/direction/v1/walking/", request -> {
            String denied = check(request, true);
            return denied != null ? denied : route(request.query, WALKING_METRES_PER_MINUTE, false);
        });
    }

    /** The error answer for a wrong key or signature, or null when the request may pass. */
    private String check(LocalServer.Request request, boolean signed) throws Exception {
        if (!settings.key.equals(request.query.get("key"))) {
            return status(311, "key is not valid");
        }
        if (signed && !signature(request, settings.secret).equals(request.query.get("sig"))) {
            return status(111, "signature does not match");
        }
        return null;
    }

    private String suggestion(Map<String, String> query) throws Exception {
        String keyword = query.getOrDefault("keyword", "");
        String region = query.get("region");
        double[] at = point(query.get("location"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject poi : pois) {
            boolean inRegion = region == null || region.isEmpty() || poi.optString("city").startsWith(region);
            if (!poi.has("parent_id") && poi.optString("title").contains(keyword) && inRegion) {
                found.add(withDistance(poi, at));
            }
        }
        if (at != null) {
            found.sort((a, b) -> Integer.compare(a.optInt("_distance"), b.optInt("_distance")));
        }
        int size = Integer.parseInt(query.getOrDefault("page_size", "10"));
        JSONArray data = new JSONArray();
        JSONArray subPois = new JSONArray();
        for (JSONObject poi : found.subList(0, Math.min(size, found.size()))) {
            data.put(poi);
            for (JSONObject sub : pois) {
                if ("1".equals(query.get("get_subpois")) && poi.optString("id").equals(sub.optString("parent_id"))) {
                    subPois.put(place(sub));
                }
            }
        }
        return ok().put("count", found.size()).put("data", data).put("sub_pois", subPois).toString();
    }

    private String regeo(Map<String, String> query) throws Exception {
        double[] at = point(query.get("location"));
        String options = query.getOrDefault("poi_options", "");
        int radius = option(options, "radius", 1000);
        List<JSONObject> near = new ArrayList<>();
        for (JSONObject poi : pois) {
            near.add(withDistance(poi, at));
        }
        near.sort((a, b) -> Integer.compare(a.optInt("_distance"), b.optInt("_distance")));
        JSONObject nearest = near.get(0);
        JSONObject result = new JSONObject()
                .put("location", latLng(at[0], at[1]))
                .put("address", nearest.optString("address"))
                .put("formatted_addresses", new JSONObject().put("recommend", nearest.optString("title")))
                .put("ad_info", adInfo(nearest, true))
                .put("address_component", new JSONObject()
                        .put("nation", "中国")
                        .put("province", nearest.optString("province"))
                        .put("city", nearest.optString("city"))
                        .put("district", nearest.optString("district"))
                        .put("street", nearest.optString("street"))
                        .put("street_number", nearest.optString("street_number")));
        if ("1".equals(query.get("get_poi"))) {
            JSONArray around = new JSONArray();
            int size = option(options, "page_size", 10);
            for (JSONObject poi : near) {
                if (poi.optInt("_distance") <= radius && around.length() < size) {
                    double[] p = {poi.optJSONObject("location").optDouble("lat"), poi.optJSONObject("location").optDouble("lng")};
                    around.put(new JSONObject()
                            .put("id", poi.optString("id"))
                            .put("title", poi.optString("title"))
                            .put("address", poi.optString("address"))
                            .put("location", poi.optJSONObject("location"))
                            .put("ad_info", adInfo(poi, false))
                            .put("_distance", poi.optInt("_distance"))
                            .put("_dir_desc", direction(at, p, poi.optInt("_distance"))));
                }
            }
            result.put("pois", around);
        }
        return ok().put("result", result).toString();
    }

    private String route(Map<String, String> query, double metresPerMinute, boolean withTraffic) throws Exception {
        double[] from = point(query.get("from"));
        double[] to = point(query.get("to"));
        double metres = Geo.distance(from[0], from[1], to[0], to[1]);
        JSONObject route = new JSONObject()
                .put("distance", Math.round(metres))
                .put("duration", Math.round(metres / metresPerMinute))
                .put("polyline", Geo.straightPolyline(from[0], from[1], to[0], to[1], ROUTE_STEPS));
        if (withTraffic) {
            route.put("speed", new JSONArray().put(new JSONObject()
                    .put("level", 0)
                    .put("polyline_idx", new JSONArray().put(0).put(2 * ROUTE_STEPS))));
        }
        return ok().put("result", new JSONObject().put("routes", new JSONArray().put(route))).toString();
    }

    /** A POI as the service lists it, with _distance from at when at is given. */
    private static JSONObject withDistance(JSONObject poi, double[] at) throws Exception {
        JSONObject out = place(poi);
        if (at != null) {
            out.put("_distance", Math.round(Geo.distance(at[0], at[1], poi.optDouble("lat"), poi.optDouble("lng"))));
        }
        return out;
    }

    private static JSONObject place(JSONObject poi) throws Exception {
        JSONObject out = new JSONObject();
        for (String key : new String[]{"id", "parent_id", "title", "address", "province", "city", "district", "adcode", "type", "street", "street_number"}) {
            out.putOpt(key, poi.opt(key));
        }
        return out.put("location", latLng(poi.optDouble("lat"), poi.optDouble("lng")));
    }

    /** The district of poi; with centre, its location is the mean of the district's POIs. */
    private JSONObject adInfo(JSONObject poi, boolean centre) throws Exception {
        JSONObject out = new JSONObject()
                .put("adcode", poi.optString("adcode"))
                .put("province", poi.optString("province"))
                .put("city", poi.optString("city"))
                .put("district", poi.optString("district"));
        if (centre) {
            double lat = 0;
            double lng = 0;
            int n = 0;
            for (JSONObject p : pois) {
                if (p.optString("adcode").equals(poi.optString("adcode"))) {
                    lat += p.optDouble("lat");
                    lng += p.optDouble("lng");
                    n++;
                }
            }
            out.put("nation_code", "156").put("nation", "中国")
                    .put("name", "中国," + poi.optString("province") + "," + poi.optString("city") + "," + poi.optString("district"))
                    .put("location", latLng(lat / n, lng / n));
        }
        return out;
    }

    /** Where the POI lies from the point: "内" within 30 m, else one of eight compass words. */
    private static String direction(double[] from, double[] to, int metres) {
        if (metres < 30) {
            return "内";
        }
        String[] words = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        return words[(int) Math.round(Geo.bearing(from[0], from[1], to[0], to[1]) / 45) % 8];
    }

    private static int option(String options, String name, int fallback) {
        for (String part : options.split(";")) {
            if (part.startsWith(name + "=")) {
                return Integer.parseInt(part.substring(name.length() + 1));
            }
        }
        return fallback;
    }

    private static double[] point(String latLng) {
        if (latLng == null || latLng.isEmpty()) {
            return null;
        }
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private static JSONObject latLng(double lat, double lng) throws Exception {
        return new JSONObject().put("lat", lat).put("lng", lng);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 0).put("message", "query ok").put("request_id", UUID.randomUUID().toString());
    }

    /** An error answer; its empty result keeps the reverse-geocode parser on the status path. */
    static String status(int status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message).put("result", new JSONObject()).toString();
    }

    /** MD5 of path + "?" + the parameters but sig as sorted "k=v" pairs joined by "&" + the secret. */
    static String signature(LocalServer.Request request, String secret) throws Exception {
        TreeMap<String, String> params = new TreeMap<>(request.query);
        params.remove("sig");
        StringBuilder plain = new StringBuilder(request.path).append("?");
        for (Map.Entry<String, String> e : params.entrySet()) {
            plain.append(e.getKey()).append("=").append(e.getValue()).append("&");
        }
        plain.setLength(plain.length() - 1);
        return md5(plain.append(secret).toString());
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    static String resource(String name) throws IOException {
        try (InputStream in = SearchService.class.getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
