// Stand-in for the trip sync server (006, 003): keeps what drivers and passengers upload per order and hands each side the other's.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Paths are those of the library's ServerUrls. Account type 1 is a driver, 2 a passenger. Times
 * on the wire: uploaded loctime in milliseconds, getlatest timestamp and answered loctime in
 * seconds.
 */
public class SyncService {

    public static final String CONFIG = "/api/v1/mkey/config";
    public static final String TRACE_UPLOAD = "/api/v1/trace/upload";
    public static final String TRACE_LATEST = "/api/v1/trace/getlatest";
    public static final String ROUTE_UPLOAD = "/api/v1/route/upload";
    public static final String ORDER_SYNC = "/api/v1/order/sync";
    public static final String ORDER_CHANGE = "/api/v1/order/change";
    public static final String SORT_WITH_END = "/api/v1/hitchride/matrix";
    public static final String SORT_WITHOUT_END = "/api/v1/hitchride/matrix_noend";

    private static final int DRIVER = 1;
    private static final int PASSENGER = 2;

    private final Settings settings;
    private final Map<String, Order> orders = new LinkedHashMap<>();

    public SyncService(Settings settings) {
        this.settings = settings;
    }

    public void register(LocalServer local) {
        local.route(CONFIG, request -> config(parse(request.body)));
        local.route(TRACE_UPLOAD, request -> traceUpload(parse(decrypt(gunzip(request.body)))));
        local.route(TRACE_LATEST, request -> latest(parse(request.body)));
        local.route(ROUTE_UPLOAD, request -> routeUpload(parse(request.body)));
        local.route(ORDER_SYNC, request -> orderSync(parse(request.body)));
        local.route(ORDER_CHANGE, request -> orderChange(parse(request.body)));
        local.route(SORT_WITH_END, request -> sortWayPoints(parse(request.body)));
        local.route(SORT_WITHOUT_END, request -> sortWayPoints(parse(request.body)));
    }

    /** One uploaded position. */
    public static final class Position {
        public final String accountId;
        public final int accountType;
        public final double lat;
        public final double lng;
        /** degrees, -1 when unknown */
        public final double heading;
        public final double speed;
        /** milliseconds */
        public final long time;
        final JSONObject location;
        final JSONObject route;

        Position(String accountId, int accountType, JSONObject location, JSONObject route) throws JSONException {
            this.accountId = accountId;
            this.accountType = accountType;
            this.location = location;
            this.route = route;
            lat = location.getDouble("lat");
            lng = location.getDouble("lng");
            heading = location.optDouble("bearing", -1);
            speed = location.optDouble("speed", 0);
            time = location.getLong("loctime");
        }
    }

    /** A driver's track on one order, oldest first, with the order's car type and status. */
    public static final class DriverTrack {
        public final String driverId;
        public final String orderId;
        public final int carType;
        public final int orderStatus;
        public final List<Position> positions;

        DriverTrack(String driverId, String orderId, int carType, int orderStatus, List<Position> positions) {
            this.driverId = driverId;
            this.orderId = orderId;
            this.carType = carType;
            this.orderStatus = orderStatus;
            this.positions = positions;
        }

        public Position latest() {
            return positions.get(positions.size() - 1);
        }
    }

    /**
     * Each driver that has uploaded positions, once: the order it uploaded to last, with all its
     * positions on that order in time order.
     */
    public synchronized List<DriverTrack> driverTracks() {
        Map<String, DriverTrack> byDriver = new LinkedHashMap<>();
        for (Order order : orders.values()) {
            Map<String, List<Position>> tracks = new HashMap<>();
            for (Position p : order.positions(DRIVER).values()) {
                tracks.computeIfAbsent(p.accountId, k -> new ArrayList<>()).add(p);
            }
            for (Map.Entry<String, List<Position>> track : tracks.entrySet()) {
                List<Position> positions = track.getValue();
                DriverTrack known = byDriver.get(track.getKey());
                if (known == null || known.latest().time < positions.get(positions.size() - 1).time) {
                    byDriver.put(track.getKey(), new DriverTrack(track.getKey(), order.id,
                            order.carType, order.status, positions));
                }
            }
        }
        return new ArrayList<>(byDriver.values());
    }

    private static final class Order {
        final String id;
        int status;
        int carType;
        final Map<Integer, TreeMap<Long, Position>> positions = new HashMap<>();
        final Map<Integer, JSONObject> mainRoutes = new HashMap<>();
        final Map<Integer, JSONArray> backRoutes = new HashMap<>();
        final Map<Integer, JSONArray> relayRoutes = new HashMap<>();
        String navSessionId = "";
        String getoffLngLat = "";
        String getoffPoiId = "";
        String getoffPoiName = "";
        int destChangeSource;
        long destChangeTime;
        String chosenRouteId;
        boolean chosenForPickUp;

        Order(String id) {
            this.id = id;
        }

        TreeMap<Long, Position> positions(int accountType) {
            return positions.computeIfAbsent(accountType, k -> new TreeMap<>());
        }
    }

    private Order order(String id) {
        return orders.computeIfAbsent(id, Order::new);
    }

    private synchronized String config(JSONObject req) throws JSONException {
        if (!keyOk(req)) {
            return badKey();
        }
        return ok().put("freqs", settings.driverSeconds + "," + settings.passengerSeconds)
                .put("end_timestamp", System.currentTimeMillis()).toString();
    }

    private synchronized String traceUpload(JSONObject req) throws JSONException {
        if (!keyOk(req)) {
            return badKey();
        }
        JSONArray datas = req.getJSONArray("datas");
        for (int i = 0; i < datas.length(); i++) {
            JSONObject data = datas.getJSONObject(i);
            JSONObject entity = data.getJSONObject("trace_entity");
            int type = entity.getInt("account_type");
            Order order = order(entity.getString("orderid"));
            order.status = entity.optInt("order_status", order.status);
            Position p = new Position(entity.optString("account_id"), type,
                    data.getJSONObject("location"), data.optJSONObject("route"));
            order.positions(type).put(p.time, p);
        }
        return ok().toString();
    }

    private synchronized String routeUpload(JSONObject req) throws JSONException {
        if (!keyOk(req)) {
            return badKey();
        }
        int type = req.getInt("account_type");
        Order order = order(req.getString("orderid"));
        order.status = req.optInt("status", order.status);
        order.navSessionId = req.optString("nav_session_id", order.navSessionId);
        if (type == PASSENGER && order.status == 2 && req.has("nav_session_id") && req.has("routeid")) {
            // A passenger's route with a navigation session, sent in pick-up, is the pick-up route it chose.
            order.chosenRouteId = req.getString("routeid");
            order.chosenForPickUp = true;
        }
        JSONArray back = (JSONArray) req.remove("back_routes");
        JSONArray relay = (JSONArray) req.remove("relay_routes");
        for (String field : new String[]{"apikey", "reqid", "reqtime", "orderid", "status", "nav_session_id",
                "account_type", "account_id", "account_dev"}) {
            req.remove(field);
        }
        order.mainRoutes.put(type, req.put("route_source", type));
        order.backRoutes.put(type, withSource(back, type));
        order.relayRoutes.put(type, withSource(relay, type));
        return ok().toString();
    }

    private static JSONArray withSource(JSONArray routes, int type) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; routes != null && i < routes.length(); i++) {
            out.put(routes.getJSONObject(i).put("route_source", type));
        }
        return out;
    }

    private synchronized String orderSync(JSONObject req) throws JSONException {
        if (!keyOk(req)) {
            return badKey();
        }
        if (req.optString("orderid").isEmpty() || !req.has("status")) {
            return error(400, "orderid and status are required");
        }
        Order order = order(req.getString("orderid"));
        order.status = req.getInt("status");
        order.carType = req.optInt("cartype", order.carType);
        order.getoffLngLat = req.optString("getoff_lnglat", order.getoffLngLat);
        order.getoffPoiId = req.optString("getoff_poiid", order.getoffPoiId);
        order.getoffPoiName = req.optString("getoff_poiname", order.getoffPoiName);
        return ok().put("data", new JSONObject().put("orderid", order.id).put("status", order.status)).toString();
    }

    /** A destination change (get_off) or a route choice (routeid) on a known order. */
    private synchronized String orderChange(JSONObject req) throws JSONException {
        if (!keyOk(req)) {
            return badKey();
        }
        Order order = orders.get(req.optString("orderid"));
        if (order == null) {
            return error(404, "order not found");
        }
        JSONObject getOff = req.optJSONObject("get_off");
        if (getOff != null) {
            order.getoffLngLat = getOff.getString("getoff_lnglat");
            order.getoffPoiId = getOff.optString("getoff_poiid");
            order.getoffPoiName = getOff.optString("getoff_poiname");
            order.destChangeSource = req.getInt("account_type");
            order.destChangeTime = System.currentTimeMillis() / 1000;
        } else if (!req.optString("routeid").isEmpty()) {
            order.chosenRouteId = req.getString("routeid");
            order.chosenForPickUp = order.status == 2;
        } else {
            return error(400, "get_off or routeid is required");
        }
        return ok().toString();
    }

    private synchronized String latest(JSONObject req) throws JSONException {
        if (!keyOk(req)) {
            return badKey();
        }
        int asker = req.getInt("account_type");
        int other = asker == DRIVER ? PASSENGER : DRIVER;
        Order order = orders.getOrDefault(req.getString("orderid"), new Order(req.getString("orderid")));
        JSONObject route = order.mainRoutes.get(other);
        if (route == null) {
            route = new JSONObject().put("routeid", "").put("polyline", new JSONArray())
                    .put("distance", 0).put("duration", 0);
        }
        JSONObject out = ok().put("order", orderJson(order, route)).put("routes", route)
                .put("recents", recents(order.positions(other), req.getLong("timestamp")));
        if (req.optInt("back_ret") == 1 && order.backRoutes.containsKey(other)) {
            out.put("back_routes", order.backRoutes.get(other));
        }
        if (req.optInt("relay_ret") == 1 && order.relayRoutes.containsKey(other)) {
            out.put("relay_routes", order.relayRoutes.get(other));
        }
        if (asker == DRIVER && order.chosenRouteId != null) {
            JSONObject choice = new JSONObject().put("routeid", order.chosenRouteId);
            if (order.chosenForPickUp) {
                out.put("passenger_nav_route", choice.put("nav_session_id", order.navSessionId));
            } else {
                out.put("select_route", choice);
            }
        }
        return out.toString();
    }

    private static JSONObject orderJson(Order order, JSONObject route) throws JSONException {
        JSONObject json = new JSONObject().put("orderid", order.id).put("status", order.status)
                .put("duration", route.optInt("duration")).put("distance", route.optInt("distance"))
                .put("getoff_lnglat", order.getoffLngLat).put("getoff_poiid", order.getoffPoiId)
                .put("getoff_poiname", order.getoffPoiName);
        if (order.destChangeTime > 0) {
            json.put("signal", 1).put("change_source", order.destChangeSource)
                    .put("getoff_change_time", order.destChangeTime);
        }
        return json;
    }

    /** Positions at or after timestampSec (whole seconds), oldest first, in the form getlatest answers. */
    private static JSONArray recents(TreeMap<Long, Position> positions, long timestampSec) throws JSONException {
        JSONArray out = new JSONArray();
        for (Position p : positions.tailMap(timestampSec * 1000, true).values()) {
            JSONObject route = p.route != null ? p.route : new JSONObject();
            out.put(new JSONObject().put("account_id", p.accountId).put("loctime", p.time / 1000)
                    .put("lat", p.lat).put("lng", p.lng).put("bearing", p.heading).put("speed", p.speed)
                    .put("radius", p.location.optDouble("radius", 0))
                    .put("altitude", p.location.optDouble("altitude", 0))
                    .put("provider", p.location.optInt("provider", 0))
                    .put("bind_lng", p.location.optDouble("bind_lng", 0))
                    .put("bind_lat", p.location.optDouble("bind_lat", 0))
                    .put("bind_bearing", p.location.optDouble("bind_bearing", 0))
                    .put("routeid", route.optString("routeid", ""))
                    .put("point_idx", route.optInt("point_idx", 0)));
        }
        return out;
    }

    /**
     * Way points in nearest-next order from start; a passenger's drop-off (sub_end) comes only
     * after their pick-up (sub_start) when both are given.
     */
    private synchronized String sortWayPoints(JSONObject req) throws JSONException {
        if (!keyOk(req)) {
            return badKey();
        }
        List<double[]> points = new ArrayList<>();
        List<String[]> ids = new ArrayList<>();
        JSONArray wayPoints = req.getJSONArray("waypoint");
        for (int i = 0; i < wayPoints.length(); i++) {
            JSONObject w = wayPoints.getJSONObject(i);
            for (int type = 1; type <= 2; type++) {
                String lngLat = w.optString(type == 1 ? "sub_start" : "sub_end");
                if (!lngLat.isEmpty()) {
                    points.add(lngLat(lngLat));
                    ids.add(new String[]{w.getString("orderid"), String.valueOf(type)});
                }
            }
        }
        JSONArray sequence = new JSONArray();
        double[] at = lngLat(req.getString("start"));
        boolean[] done = new boolean[points.size()];
        for (int n = 0; n < points.size(); n++) {
            int best = -1;
            for (int i = 0; i < points.size(); i++) {
                if (!done[i] && !waitsForPickUp(i, ids, done)
                        && (best < 0 || metres(at, points.get(i)) < metres(at, points.get(best)))) {
                    best = i;
                }
            }
            done[best] = true;
            at = points.get(best);
            sequence.put(new JSONObject().put("orderid", ids.get(best)[0])
                    .put("point_type", Integer.parseInt(ids.get(best)[1])));
        }
        return ok().put("data", new JSONObject().put("sequence", sequence)).toString();
    }

    private static boolean waitsForPickUp(int i, List<String[]> ids, boolean[] done) {
        if (!"2".equals(ids.get(i)[1])) {
            return false;
        }
        for (int j = 0; j < ids.size(); j++) {
            if (!done[j] && "1".equals(ids.get(j)[1]) && ids.get(j)[0].equals(ids.get(i)[0])) {
                return true;
            }
        }
        return false;
    }

    private static double[] lngLat(String lngLat) {
        String[] parts = lngLat.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Metres between two {lng, lat} points. */
    private static double metres(double[] a, double[] b) {
        return Geo.distance(a[1], a[0], b[1], b[0]);
    }

    /** The key travels URL-encoded as "apikey" or "key". */
    private boolean keyOk(JSONObject req) {
        String key = req.has("apikey") ? req.optString("apikey") : req.optString("key");
        return settings.key.equals(URLDecoder.decode(key, StandardCharsets.UTF_8));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 0).put("message", "ok");
    }

    private static String badKey() throws JSONException {
        return error(311, "key invalid");
    }

    private static String error(int status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message).toString();
    }

    private static JSONObject parse(byte[] body) throws JSONException {
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    private static byte[] gunzip(byte[] body) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            return in.readAllBytes();
        }
    }

    private byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(settings.traceKey.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
