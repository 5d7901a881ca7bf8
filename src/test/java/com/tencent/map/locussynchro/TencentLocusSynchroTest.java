/*
 * Tests a driver synchro and a passenger synchro against a local stub sync server. AsyncTask work
 * runs inline, so advancing the main looper's clock alone decides which uploads and polls have
 * happened. start() builds a synchro the way an app does, lets it fetch its config, then starts it
 * with a Recorder that keeps every callback it receives. relay() puts a proxy route in front of
 * one server path, either to run an action while a request is in flight or to strip fields from
 * the answer; tests point the static ServerUrls fields at it. The remaining helpers supply fixed
 * locations, a route and an order whose values the assertions check.
 */
package com.tencent.map.locussynchro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.map.locussynchro.model.Order;
import com.tencent.map.locussynchro.model.PassengerSynchroOptions;
import com.tencent.map.locussynchro.model.RouteUploadError;
import com.tencent.map.locussynchro.model.SyncData;
import com.tencent.map.locussynchro.model.SynchroLocation;
import com.tencent.map.locussynchro.model.SynchroOptions;
import com.tencent.map.locussynchro.model.SynchroRoute;
import com.tencent.map.locussynchro.model.TrafficItem;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.internal.ServerUrls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.LocalServer;
import stubserver.SyncService;
import testsupport.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class TencentLocusSynchroTest {

    private static final String ORDER = "order-3";

    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private LocalServer server;
    /**
     * Keeps every synchro made through start(), so tearDown can stop all of them.
     */
    private final List<TencentLocusSynchro> synchros = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SyncServer.start();
        // The synchro's requests run while the main looper handles their messages: once the looper
        // is idle, every request that was due has been answered and none that was not due has run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        for (TencentLocusSynchro synchro : synchros) {
            // Synchros are stopped before the server, so no poll is left aimed at a closed port.
            synchro.stop();
        }
        server.stop();
    }

    @Test
    public void configSetsPassengerUploadInterval() {
        Recorder passenger = new Recorder();
        TencentLocusSynchro synchro = start(new PassengerSynchroOptions(), "passenger-1", server.settings.key, passenger);
        // After the update, the test advances only three seconds, so the upload must follow the
        // interval the server's config set.
        synchro.updateLocation(location(39.91, 116.31, null), order(2));
        // The server's freqs give the passenger 3 s instead of the default 10 s.
        idleFor(3);
        assertEquals(1, passenger.locationsDone);
    }

    @Test
    public void driverLocationReachesServerDecrypted() {
        Recorder driver = new Recorder();
        TencentLocusSynchro synchro = start(new SynchroOptions(), "driver-1", server.settings.key, driver);
        SynchroLocation location = location(39.90, 116.30, null);
        synchro.updateLocation(location, order(3));
        synchro.uploadImmediately();
        // Idling for zero seconds runs what is due now, here the immediate upload, without moving
        // the clock.
        idleFor(0);

        assertEquals(1, driver.locationsDone);
        SyncService.DriverTrack track = server.sync.driverTracks().get(0);
        assertEquals(Arrays.asList("driver-1", ORDER, 3), Arrays.asList(track.driverId, track.orderId, track.orderStatus));
        assertEquals(39.90, track.latest().lat, 1e-9);
        // The heading comes from the bearing of 90 that location() always sets.
        assertEquals(90, track.latest().heading, 1e-9);
        // updateLocation stamps the location's time, and the server must receive that same value.
        assertEquals(location.getTime(), track.latest().time);
    }

    @Test
    public void passengerPollGetsDriverRouteOrderAndLocations() {
        Recorder driver = new Recorder();
        TencentLocusSynchro driverSynchro = start(new SynchroOptions(), "driver-1", server.settings.key, driver);
        driverSynchro.updateRoute(route(), order(3));
        driverSynchro.updateLocation(location(39.901, 116.301, "r-1"), order(3));
        driverSynchro.uploadImmediately();
        idleFor(0);
        // One route upload and one location upload must each complete before the passenger starts
        // polling.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(driver.routesDone, driver.locationsDone));

        Recorder passenger = new Recorder();
        start(new PassengerSynchroOptions(), "passenger-1", server.settings.key, passenger);
        // Five seconds is enough for the passenger's first poll to be answered.
        idleFor(5);
        SyncData data = passenger.synced.get(0);
        assertEquals("r-1", data.getRoute().getRouteId());
        assertEquals(3, data.getRoute().getRoutePoints().size());
        assertEquals(39.902, data.getRoute().getRoutePoints().get(2).getLatitude(), 1e-9);
        // The traffic item's start was never set and comes back as 0, while its end of 2 and
        // colour of 3 are set in route().
        assertEquals(Arrays.asList(0, 2, 3), Arrays.asList(data.getRoute().getTrafficItems().get(0).getFrom(),
                data.getRoute().getTrafficItems().get(0).getTo(), data.getRoute().getTrafficItems().get(0).getColor()));
        assertEquals(Arrays.asList(ORDER, 3, 800, 180), Arrays.asList(data.getOrder().getOrderId(),
                data.getOrder().getStatus(), data.getOrder().getDistance(), data.getOrder().getDuration()));
        SynchroLocation seen = data.getLocations().get(0);
        assertEquals(1, data.getLocations().size());
        assertEquals(39.901, seen.getLatitude(), 1e-9);
        assertEquals(Arrays.asList("r-1", 1), Arrays.asList(seen.getRouteId(), seen.getPointIndex()));
        // The bound latitude is the location's latitude plus 0.0001, as location() sets it: 39.901
        // + 0.0001 = 39.9011.
        assertEquals(39.9011, seen.getBindLatitude(), 1e-9);
    }

    @Test
    public void pollFollowsIntervalAndStopsWhileSyncDisabled() {
        Recorder passenger = new Recorder();
        TencentLocusSynchro synchro = start(new PassengerSynchroOptions(), "passenger-1", server.settings.key, passenger);
        // With a 2 s interval, one poll happens at once and the next after two more seconds.
        synchro.setLocusSyncInterval(2);
        idleFor(0);
        assertEquals(1, passenger.synced.size());
        idleFor(2);
        assertEquals(2, passenger.synced.size());

        // While sync is disabled, ten seconds pass with no poll; enabling it again polls at once.
        synchro.setSyncEnabled(false);
        idleFor(10);
        assertEquals(2, passenger.synced.size());
        synchro.setSyncEnabled(true);
        idleFor(0);
        assertEquals(3, passenger.synced.size());

        // Once stopped, switching sync off and on again starts no poll.
        synchro.stop();
        synchro.setSyncEnabled(false);
        synchro.setSyncEnabled(true);
        idleFor(10);
        assertEquals(3, passenger.synced.size());
    }

    @Test
    public void locationAddedWhileUploadRunsIsSentNext() {
        Recorder driver = new Recorder();
        TencentLocusSynchro synchro = start(new SynchroOptions(), "driver-1", server.settings.key, driver);
        // The real upload URL is kept so it can be restored after the relayed request.
        String direct = ServerUrls.traceUploadUrl;
        // The relay adds a second location while the first upload is in flight, then forwards that
        // upload; the next upload through the direct URL must carry the added location, giving 2
        // positions.
        ServerUrls.traceUploadUrl = relay(SyncService.TRACE_UPLOAD,
                () -> synchro.updateLocation(location(39.91, 116.31, null), order(3)));
        synchro.updateLocation(location(39.90, 116.30, null), order(3));
        synchro.uploadImmediately();
        idleFor(0);
        ServerUrls.traceUploadUrl = direct;
        synchro.uploadImmediately();
        idleFor(0);
        assertEquals(2, server.sync.driverTracks().get(0).positions.size());
    }

    @Test
    public void answersLackingFieldsKeepTheClockAndStillBringLocations() {
        // A config without end_timestamp leaves the server offset alone.
        ServerUrls.mkeyConfigUrl = relay(SyncService.CONFIG, () -> { }, "end_timestamp");
        TencentLocusSynchro driver = start(new SynchroOptions(), "driver-1", server.settings.key, new Recorder());
        SynchroLocation location = location(39.90, 116.30, null);
        driver.updateLocation(location, order(3));
        assertEquals(System.currentTimeMillis(), location.getTime(), 60000);
        driver.uploadImmediately();
        idleFor(0);

        // A trace answer without order and routes still brings the driver's location.
        ServerUrls.traceLatestUrl = relay(SyncService.TRACE_LATEST, () -> { }, "order", "routes");
        Recorder passenger = new Recorder();
        start(new PassengerSynchroOptions(), "passenger-1", server.settings.key, passenger);
        idleFor(5);
        assertEquals(39.90, passenger.synced.get(0).getLocations().get(0).getLatitude(), 1e-9);
    }

    /** Serves the sync server's answer at path, less the dropped fields, after running before; returns its URL. */
    private String relay(String path, Runnable before, String... drop) {
        // The handler runs the action first, forwards the same body to the real path, then removes
        // the listed fields from the answer.
        server.route("/relay" + path, request -> {
            before.run();
            JSONObject answer = SyncServer.post(server, path, request.body);
            for (String field : drop) {
                answer.remove(field);
            }
            return answer.toString();
        });
        return server.baseUrl() + "/relay" + path;
    }

    @Test
    public void uploadFailuresReportServerMessageOrNetworkError() {
        Recorder wrongKey = uploadBoth("WRONG-KEY");
        // With a wrong key, both uploads report the server's code 1002 and message, location
        // first, then route.
        assertEquals(Arrays.asList(1002, "key invalid", 1002, "key invalid"), wrongKey.errors);

        // With the server stopped, both uploads report the client-side code 1001 and its
        // network-failure message.
        server.stop();
        Recorder serverDown = uploadBoth(server.settings.key);
        assertEquals(Arrays.asList(1001, "网络请求失败", 1001, "网络请求失败"), serverDown.errors);
    }

    /** A driver's location upload and route upload; the recorder holds their errors in that order. */
    private Recorder uploadBoth(String key) {
        Recorder driver = new Recorder();
        TencentLocusSynchro synchro = start(new SynchroOptions(), "driver-1", key, driver);
        synchro.updateLocation(location(39.90, 116.30, null), order(3));
        synchro.uploadImmediately();
        idleFor(0);
        // A route upload needs no uploadImmediately call; idling after updateRoute is enough to
        // run it and hear its result.
        synchro.updateRoute(route(), order(3));
        idleFor(0);
        return driver;
    }

    /** As an app does: the synchro pulls its config when made, then starts. */
    private TencentLocusSynchro start(SynchroOptions options, String accountId, String key, Recorder listener) {
        options.setKey(key);
        options.setAccountId(accountId);
        // The device id is derived from the account id, so the driver and the passenger have
        // distinct devices.
        options.setDeviceId("dev-" + accountId);
        TencentLocusSynchro synchro = new TencentLocusSynchro(RuntimeEnvironment.getApplication(), options);
        synchros.add(synchro);
        // Idling lets the config request be answered before start, so the intervals it sets are in
        // force from the first upload or poll.
        idleFor(0);
        synchro.start(listener);
        return synchro;
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock and runs every message that falls due; zero seconds
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static SynchroLocation location(double lat, double lng, String routeId) {
        SynchroLocation location = new SynchroLocation();
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setBearing(90);
        location.setSpeed(8);
        // Binding fields are set only when a route id is given: point index 1 and a latitude
        // 0.0001 to the north.
        if (routeId != null) {
            location.setRouteId(routeId);
            location.setPointIndex(1);
            location.setBindLatitude(lat + 0.0001);
            location.setBindLongitude(lng);
        }
        return location;
    }

    private static SynchroRoute route() {
        SynchroRoute route = new SynchroRoute();
        route.setRouteId("r-1");
        route.setRoutePoints(new ArrayList<>(Arrays.asList(new TLSLatlng(39.900, 116.300),
                new TLSLatlng(39.901, 116.301), new TLSLatlng(39.902, 116.302))));
        // Only the traffic item's end and colour are set; its start is left at its default.
        TrafficItem traffic = new TrafficItem();
        traffic.setTo(2);
        traffic.setColor(3);
        route.setTrafficItems(new ArrayList<>(Arrays.asList(traffic)));
        return route;
    }

    /**
     * A fixed order id, distance of 800 and duration of 180, which the passenger poll test expects
     * to get back.
     */
    private static Order order(int status) {
        Order order = new Order();
        order.setOrderId(ORDER);
        order.setStatus(status);
        order.setDistance(800);
        order.setDuration(180);
        return order;
    }

    /** What an app's listener hears; errors as code, message pairs in the order they come. */
    private static final class Recorder implements TencentLocusSynchro.DataSyncListener {
        final List<SyncData> synced = new ArrayList<>();
        final List<Object> errors = new ArrayList<>();
        int routesDone;
        int locationsDone;

        @Override
        public void onSyncDataUpdated(SyncData data) {
            synced.add(data);
        }

        @Override
        public void onRouteUploadFailed(RouteUploadError error) {
            errors.addAll(Arrays.asList(error.getErrorCode(), error.getErrorMsg()));
        }

        @Override
        public void onRouteUploadComplete() {
            routesDone++;
        }

        @Override
        public void onLocationUploadFailed(RouteUploadError error) {
            errors.addAll(Arrays.asList(error.getErrorCode(), error.getErrorMsg()));
        }

        @Override
        public void onLocationUploadComplete() {
            locationsDone++;
        }

        @Override
        public Order onOrderInfoSynchro() {
            // Whenever the synchro asks for order info, it is given an order with status 3.
            return order(3);
        }
    }
}
