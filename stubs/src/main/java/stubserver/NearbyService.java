// Stand-in for the nearby-cars service (001): the drivers whose latest uploaded position lies within the asked radius.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Answers from the trip sync state: a driver's car type is the cartype of its latest order, its
 * track the positions it uploaded on that order. The key must be the settings' key; a sig, when
 * sent, must be the one SearchService.signature computes with the settings' secret.
 */
public class NearbyService {

    /** The path NearbyCarsFetcher signs. */
    public static final String PATH = "/ws/tls/v1/lbs/nearby";
    /** How many of a driver's latest positions its polyline holds. */
    private static final int TRACK_POINTS = 10;

    public void register(LocalServer local) {
        local.route(PATH, request -> nearby(local, request));
    }

    /**
     * Each driver has: slat/slng its latest position, start_idx that position's pair in polyline,
     * dlat/dlng the asked point, distance and duration (seconds) from the one to the other.
     */
    private static String nearby(LocalServer local, LocalServer.Request request) throws Exception {
        Map<String, String> q = request.query;
        if (!local.settings.key.equals(q.get("key"))) {
            return answer(311, "key is not valid", null);
        }
        if (q.containsKey("sig") && !SearchService.signature(request, local.settings.secret).equals(q.get("sig"))) {
            return answer(111, "signature does not match", null);
        }
        double lat = Double.parseDouble(q.get("lat"));
        double lng = Double.parseDouble(q.get("lng"));
        double radius = Double.parseDouble(q.get("radius"));
        List<String> types = Arrays.asList(q.getOrDefault("vehicle_types", "").split(","));
        List<SyncService.DriverTrack> near = new ArrayList<>();
        for (SyncService.DriverTrack track : local.sync.driverTracks()) {
            if (types.contains(String.valueOf(track.carType)) && metres(track, lat, lng) <= radius) {
                near.add(track);
            }
        }
        near.sort(Comparator.comparingDouble(track -> metres(track, lat, lng)));
        JSONArray drivers = new JSONArray();
        for (SyncService.DriverTrack track : near.subList(0, Math.min(near.size(), Integer.parseInt(q.get("num"))))) {
            List<SyncService.Position> recent = track.positions.subList(
                    Math.max(0, track.positions.size() - TRACK_POINTS), track.positions.size());
            JSONArray polyline = new JSONArray();
            for (SyncService.Position p : recent) {
                polyline.put(p.lat).put(p.lng);
            }
            double metres = metres(track, lat, lng);
            drivers.put(new JSONObject().put("id", track.driverId)
                    .put("vehicle_types", String.valueOf(track.carType))
                    .put("slat", track.latest().lat).put("slng", track.latest().lng)
                    .put("dlat", lat).put("dlng", lng)
                    .put("distance", Math.round(metres))
                    .put("duration", Math.round(metres * 60 / SearchService.DRIVING_METRES_PER_MINUTE))
                    .put("start_idx", recent.size() - 1)
                    .put("polyline", polyline));
        }
        return answer(0, "query ok", drivers);
    }

    private static double metres(SyncService.DriverTrack track, double lat, double lng) {
        return Geo.distance(lat, lng, track.latest().lat, track.latest().lng);
    }

    private static String answer(int status, String message, JSONArray drivers) throws Exception {
        JSONObject data = new JSONObject().put("status", status).put("message", message);
        if (drivers != null) {
            data.put("drivers", drivers);
        }
        return new JSONObject().put("data", data).toString();
    }
}
