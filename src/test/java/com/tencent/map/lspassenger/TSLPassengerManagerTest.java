/*
 * Tests the passenger-side manager against a stub sync server started fresh for each test. The
 * driver side is played by posting uploads in its own wire form straight to the server through
 * putDriverTrip and putDriverPositions, and results are checked through the server's getlatest
 * answer read by latest. startPassenger builds the manager with a chosen key, order status and an
 * optional start; every test calls it, because tearDown destroys the manager without a null check.
 * The Recorder collects listener and config callbacks for the wait conditions, and tearDown
 * restores the default locale one test changes.
 */
package com.tencent.map.lspassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.map.lspassenger.lsp.listener.SimplePsgDataListener;
import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSBWayPoint;
import com.tencent.map.lssupport.bean.TLSConfigPreference;
import com.tencent.map.lssupport.bean.TLSDFetchedData;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.constant.ErrorCode;
import com.tencent.map.lssupport.internal.AesCipherUtil;
import com.tencent.map.lssupport.internal.AppInfoHelper;
import com.tencent.map.lssupport.internal.GzipUtil;
import com.tencent.map.lssupport.internal.RouteDataCodec;
import com.tencent.map.lspassenger.protocol.SearchProtocol;
import com.tencent.map.lssupport.protocol.RouteManager;
import com.tencent.map.lssupport.protocol.SyncProtocol;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.LocalServer;
import stubserver.SyncService;
import testsupport.MainLooper;
import testsupport.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class TSLPassengerManagerTest {

    private static final String ORDER = "order-1";

    private LocalServer server;
    private TSLPassengerManager manager;
    private final Recorder recorder = new Recorder();
    /**
     * The default locale at construction, put back after each test.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Read by startPassenger, so a test may change it before starting, as the route upload test
     * does with null.
     */
    private String deviceId = "dev-p";

    @Before
    public void setUp() throws Exception {
        server = SyncServer.start();
    }

    @After
    public void tearDown() {
        manager.destroy();
        server.stop();
        Locale.setDefault(locale);
    }

    /**
     * With start false, no periodic push or pull runs; the tests that pass false call search,
     * select or sync methods directly.
     */
    private void startPassenger(String key, int orderStatus, boolean start) {
        manager = TSLPassengerManager.newInstance();
        manager.init(RuntimeEnvironment.getApplication(), TLSConfigPreference.create()
                .setAccountId("passenger-1").setDeviceId(deviceId).setKey(key).setSecretKey("s"));
        manager.addTLSPassengerListener(recorder);
        manager.getTLSPOrder().setOrderId(ORDER).setOrderStatus(orderStatus);
        if (start) {
            manager.start();
        }
    }

    @Test
    public void startTakesPassengerIntervalFromConfigAndUploadsPositions() throws Exception {
        startPassenger(server.settings.key, 2, true);
        MainLooper.await(() -> recorder.passengerPushMs > 0);
        // The passenger interval from the stub config is 3000 ms.
        assertEquals(3000, recorder.passengerPushMs);

        manager.uploadPosition(position(39.90, 116.30, 45));
        // The first batch goes out after 5 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainLooper.await(() -> recorder.pushes == 1);
        manager.uploadPosition(position(39.91, 116.31, 90));
        // The second batch leaves after the passenger interval from config, not the default 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainLooper.await(() -> recorder.pushes == 2);

        // Both positions are stored in upload order: the second keeps its latitude 39.91 and
        // bearing 90, and each carries the configured account id.
        JSONArray recents = latest(1, 0).getJSONArray("recents");
        assertEquals(2, recents.length());
        assertEquals(39.91, recents.getJSONObject(1).getDouble("lat"), 1e-9);
        assertEquals(90, recents.getJSONObject(1).getDouble("bearing"), 1e-9);
        assertEquals("passenger-1", recents.getJSONObject(0).getString("account_id"));
    }

    @Test
    public void pullHandsDriverOrderRouteAndPositionsToListener() throws Exception {
        // The driver's trip is on the server before the passenger starts, so the first pull that
        // carries positions already has it.
        putDriverTrip(2);
        startPassenger(server.settings.key, 2, true);
        MainLooper.await(() -> recorder.fetched != null);

        TLSDFetchedData data = recorder.fetched;
        assertEquals(ORDER, data.getOrder().getOrderId());
        assertEquals(2, data.getOrder().getOrderStatus());
        assertEquals("r-main", data.getRoute().getRouteId());
        // The three points were sent as deltas and come back decoded, the last one at 39.902.
        assertEquals(3, data.getRoute().getPoints().size());
        assertEquals(39.902, data.getRoute().getPoints().get(2).getLatitude(), 1e-9);
        assertEquals(2, data.getPositions().size());
        // The second position has bearing 90 + 1 * 90 = 180 and point index 1, as put by
        // putDriverPositions.
        assertEquals(180, data.getPositions().get(1).getBearing(), 1e-6);
        assertEquals("r-main", data.getPosition().getRouteId());
        assertEquals(1, data.getPositions().get(1).getPointIndex());

        // The next pull asks from the second after the newest position held: the positions in
        // that second and the one after both arrive.
        recorder.fetched = null;
        putDriverPositions(2, data.getPositions().get(1).getTime() + 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainLooper.await(() -> recorder.fetched != null);
        assertEquals(2, recorder.fetched.getPositions().size());
    }

    @Test
    public void searchRoutesPlansInPickUpAndReturnsSyncedRoutesInTrip() throws Exception {
        putDriverTrip(3);
        startPassenger(server.settings.key, 2, false);
        List<TLSBRoute> planned = search();
        // While the order status is 2, searchRoutes plans a route itself, marked as coming from
        // the passenger.
        assertEquals(1, planned.size());
        assertEquals(TLSAccount.PASSENGER.getType(), planned.get(0).getSourceFrom());
        assertEquals(11, planned.get(0).getPoints().size());
        assertEquals(2, planned.get(0).getSegments().size());
        assertTrue(planned.get(0).getRemainingDistance() > 5000);

        // Once the status is 3, the same call returns the driver's synced routes instead: the main
        // route first, then its back route.
        manager.getTLSPOrder().setOrderStatus(3);
        List<TLSBRoute> synced = search();
        assertEquals(Arrays.asList("r-main", "r-alt"),
                Arrays.asList(synced.get(0).getRouteId(), synced.get(1).getRouteId()));
        assertEquals(TLSAccount.DRIVER.getType(), synced.get(1).getSourceFrom());
    }

    @Test
    public void routeSelectByIndexRefusesRouteInUseAndSendsOtherChoice() throws Exception {
        putDriverTrip(3);
        startPassenger(server.settings.key, 3, false);
        search();

        // Index 0 is the route already in use, refused at once with REQUEST_PARAMS_KEY_BAD; index
        // 1 is sent and stored as the selected route r-alt.
        manager.routeSelectByIndex(0);
        assertEquals(ErrorCode.REQUEST_PARAMS_KEY_BAD.getCode(), recorder.selectResult);
        manager.routeSelectByIndex(1);
        MainLooper.await(() -> recorder.selectResult == 0);
        assertEquals("r-alt", latest(1, 0).getJSONObject("select_route").getString("routeid"));
    }

    @Test
    public void changeDestinationReachesServerAsChangeBySide() throws Exception {
        putDriverTrip(3);
        startPassenger(server.settings.key, 3, false);
        TLSLatlng dest = new TLSLatlng(39.95, 116.40);
        dest.setPoiName("Station");
        manager.changeDestination(dest);
        MainLooper.await(() -> recorder.destResult == 0);

        JSONObject order = latest(1, 0).getJSONObject("order");
        // The change is stored with signal 1 and change_source 2.
        assertEquals(1, order.getInt("signal"));
        assertEquals(2, order.getInt("change_source"));
        // The end point is written longitude first with six decimals: 39.95, 116.4 becomes
        // "116.400000,39.950000".
        assertEquals("116.400000,39.950000", order.getString("getoff_lnglat"));
        assertEquals("Station", order.getString("getoff_poiname"));
    }

    @Test
    public void orderStatusSyncSetsServerOrderStatus() throws Exception {
        // Coordinates keep their decimal points in a locale that writes decimal commas.
        Locale.setDefault(Locale.GERMANY);
        startPassenger(server.settings.key, 1, false);
        int[] result = {-2};
        // The last of the four points, 40.0, 116.5, is the one stored as getoff_lnglat; status 2
        // is stored as the order status.
        manager.orderStatusSync(ORDER, "passenger-1", new TLSLatlng(39.9, 116.3), "driver-1",
                new TLSLatlng(39.8, 116.2), new TLSLatlng(39.9, 116.3), new TLSLatlng(40.0, 116.5),
                2, 7, 0, (code, text) -> result[0] = code);
        MainLooper.await(() -> result[0] == 0);
        assertEquals(2, latest(1, 0).getJSONObject("order").getInt("status"));
        assertEquals("116.500000,40.000000", latest(1, 0).getJSONObject("order").getString("getoff_lnglat"));
    }

    @Test
    public void wrongKeyFailsConfigAndPull() {
        startPassenger("WRONG-KEY", 2, true);
        MainLooper.await(() -> recorder.configFail != 0 && recorder.pullFail != 0);
        // The server rejects the wrong key with 311 on both the config pull and the data pull,
        // with the message "key invalid".
        assertEquals(311, recorder.configFail);
        assertEquals(311, recorder.pullFail);
        assertEquals("key invalid", recorder.pullFailMessage);
    }

    @Test
    public void pullWithServerDownReportsNetworkFailure() {
        // The server is stopped before start, so the pull reports -1.
        server.stop();
        startPassenger(server.settings.key, 2, true);
        MainLooper.await(() -> recorder.pullFail != 0);
        assertEquals(-1, recorder.pullFail);
    }

    @Test
    public void routeUploadLeavesOutOnlyAnUnknownDeviceIdOrARelayOrderWithoutRoute() throws Exception {
        // A null device id in the config and an unreadable device id must still let the route
        // upload through.
        deviceId = null;
        startPassenger(server.settings.key, 2, false);
        AppInfoHelper.imei = null; // the device id could not be read
        TLSBRoute planned = search().get(0);
        manager.uploadRoute(planned);
        MainLooper.await(() -> recorder.routeResult != -2);
        assertEquals(0, recorder.routeResult);
        // The polyline holds two numbers per point, so its length is twice the point count.
        assertEquals(planned.getPoints().size() * 2, latest(1, 0).getJSONObject("routes").getJSONArray("polyline").length());

        // Relay orders: the first has no route yet, the second's route still goes with the main route.
        recorder.routeResult = -2;
        // The planned route is copied into the main route; order-2 gets no route and order-3 gets
        // one, so only order-3 appears among the relay routes.
        manager.getTLSBRoute().copy(planned);
        manager.getOrderManager().addRelayOrder().setOrderId("order-2");
        manager.getOrderManager().addRelayOrder().setOrderId("order-3");
        manager.getRouteManager().addNewRoute().setPoints(planned.getPoints()).setOrderId("order-3");
        manager.uploadRoutes();
        MainLooper.await(() -> recorder.routeResult != -2);
        // relay_ret 1 asks getlatest to include the relay routes.
        JSONObject relay = post(SyncService.TRACE_LATEST, new JSONObject().put("apikey", server.settings.key)
                .put("orderid", ORDER).put("account_type", 1).put("timestamp", 0).put("relay_ret", 1));
        assertEquals("order-3", relay.getJSONArray("relay_routes").getJSONObject(0).getString("orderid"));
    }

    @Test
    public void orderLookupSkipsAnOrderWithoutId() {
        startPassenger(server.settings.key, 2, false);
        manager.getOrderManager().addRelayOrder().setOrderId("order-2");
        // With the main order's id cleared, the lookup must pass over it and still find order-2
        // among the relay orders.
        manager.getTLSPOrder().setOrderId(null);
        assertEquals("order-2", manager.getOrderManager().getOrderById("order-2").getOrderId());
    }

    @Test
    public void subRouteReachingTheEndKeepsTheLastPointAndOnlyItsOwnWayPoints() {
        startPassenger(server.settings.key, 2, false);
        TLSBRoute planned = search().get(0);
        // The planned route has 11 points, so 6 points from index 5 run to the end and keep the
        // last point, indexes 5 through 10.
        assertEquals(planned.getPoints().subList(5, 11), RouteManager.subRouteByIndex(planned, 5, 6).getPoints());
        TLSBWayPoint atEight = new TLSBWayPoint();
        atEight.setPointIndex(8);
        planned.setWayPoints(Arrays.asList(atEight));
        // Three points from index 5 cover indexes 5 to 7, so the way point at index 8 is left out.
        assertTrue(RouteManager.subRouteByIndex(planned, 5, 3).getWayPoints().isEmpty());
    }

    @Test
    public void pullIntervalSetWhileStoppedStartsNoPull() {
        startPassenger(server.settings.key, 2, false);
        // The config arrives without start, so init alone pulls it.
        MainLooper.await(() -> recorder.passengerPushMs > 0);
        manager.start();
        manager.stop();
        manager.setPullTimeInterval(1);
        // Nothing is due on the main looper: no pull runs while stopped.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    private List<TLSBRoute> search() {
        Object[] result = new Object[1];
        manager.searchRoutes(new TLSLatlng(39.90, 116.30), new TLSLatlng(39.99, 116.40), null, null,
                new SearchProtocol.OnSearchResultListener() {
                    @Override
                    public void onSuccess(List<TLSBRoute> routeList) {
                        result[0] = routeList;
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        result[0] = errorMessage;
                    }
                });
        MainLooper.await(() -> result[0] != null);
        // On failure the error message is stored, and the cast to List fails, so a failed search
        // fails the test.
        return (List<TLSBRoute>) result[0];
    }

    private static TLSBPosition position(double lat, double lng, float bearing) {
        TLSBPosition p = new TLSBPosition();
        p.setLatitude(lat);
        p.setLongitude(lng);
        p.setBearing(bearing);
        p.setTime(System.currentTimeMillis());
        return p;
    }

    /** The driver's side as its own wire form: a route upload with one back route, then two positions. */
    private void putDriverTrip(int status) throws Exception {
        // The main route has three points, a thousandth of a degree apart, sent in the delta form
        // the passenger decodes.
        JSONArray main = RouteDataCodec.encodeLatlngDeltas(Arrays.asList(
                new TLSLatlng(39.900, 116.300), new TLSLatlng(39.901, 116.301), new TLSLatlng(39.902, 116.302)));
        JSONObject alt = new JSONObject().put("routeid", "r-alt").put("distance", 900).put("duration", 240)
                .put("polyline", new JSONArray("[39.9, 116.3, 2000, 0]"));
        // Uploads the driver's main route r-main with one back route r-alt under the given status,
        // then two positions starting two seconds ago.
        post(SyncService.ROUTE_UPLOAD, driverBase().put("status", status).put("routeid", "r-main")
                .put("polyline", main).put("distance", 800).put("duration", 180)
                .put("back_routes", new JSONArray().put(alt)));
        putDriverPositions(status, System.currentTimeMillis() - 2000);
    }

    /** Two driver positions, one second apart from fromMs, uploaded as the driver's trace. */
    private void putDriverPositions(int status, long fromMs) throws Exception {
        JSONArray datas = new JSONArray();
        for (int i = 0; i < 2; i++) {
            // Position i sits at latitude 39.900 + i * 0.001, time fromMs + i * 1000, bearing 90 +
            // i * 90 and point index i on r-main.
            datas.put(new JSONObject()
                    .put("trace_entity", new JSONObject().put("orderid", ORDER).put("order_status", status)
                            .put("account_id", "driver-1").put("account_type", 1))
                    .put("location", new JSONObject().put("lat", 39.900 + i * 0.001).put("lng", 116.300)
                            .put("loctime", fromMs + i * 1000).put("bearing", 90 + i * 90).put("speed", 8)
                            .put("radius", 5).put("altitude", 0).put("provider", 2))
                    .put("route", new JSONObject().put("routeid", "r-main").put("point_idx", i)));
        }
        // Unlike the other posts, the trace upload body is encrypted, then gzip compressed, and
        // the server must answer with status 0.
        byte[] body = GzipUtil.gzipCompress(AesCipherUtil.encryptToBytes(
                new JSONObject().put("apikey", server.settings.key).put("datas", datas).toString()));
        assertEquals(0, SyncServer.post(server, SyncService.TRACE_UPLOAD, body).getInt("status"));
    }

    private JSONObject driverBase() throws Exception {
        return new JSONObject().put("apikey", server.settings.key).put("orderid", ORDER)
                .put("account_type", 1).put("account_id", "driver-1");
    }

    private JSONObject latest(int accountType, long timestampSec) throws Exception {
        return post(SyncService.TRACE_LATEST, new JSONObject().put("apikey", server.settings.key)
                .put("orderid", ORDER).put("account_type", accountType).put("timestamp", timestampSec));
    }

    /**
     * Posts the JSON as plain UTF-8 bytes and returns the server's parsed answer.
     */
    private JSONObject post(String path, JSONObject body) throws Exception {
        return SyncServer.post(server, path, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** What the passenger's listener (and a config listener beside it) hears. */
    private static final class Recorder extends SimplePsgDataListener
            implements SyncProtocol.IConfigOfServiceListener {
        volatile long passengerPushMs;
        volatile int configFail;
        volatile int pushes;
        volatile TLSDFetchedData fetched;
        volatile int pullFail;
        volatile String pullFailMessage;
        /**
         * -2 marks no result yet for the select, destination and route results; 0 is success and
         * any other value is an error code.
         */
        volatile int selectResult = -2;
        volatile int destResult = -2;
        volatile int routeResult = -2;

        @Override
        public void onPullConfigSuccess(long driverMs, long passengerMs, long deltaMs) {
            passengerPushMs = passengerMs;
        }

        @Override
        public void onPullConfigFail(int errType, String errMsg) {
            configFail = errType;
        }

        @Override
        public void onPushPositionSuc() {
            pushes++;
        }

        @Override
        public void onPullLsInfoSuc(TLSDFetchedData data) {
            // A pull without positions is not recorded, so waits on fetched are not ended by an
            // empty pull; a test sets fetched to null to wait for the next one.
            if (!data.getPositions().isEmpty()) {
                fetched = data;
            }
        }

        @Override
        public void onPullLsInfoFail(int errCode, String message) {
            pullFail = errCode;
            pullFailMessage = message;
        }

        @Override
        public void onPushRouteSuc() {
            routeResult = 0;
        }

        @Override
        public void onPushRouteFail(int errCode, String errMsg) {
            routeResult = errCode;
        }

        @Override
        public void onRouteSelectSuccess() {
            selectResult = 0;
        }

        @Override
        public void onRouteSelectFail(int errCode, String errMsg) {
            selectResult = errCode;
        }

        @Override
        public void onDestinationChangeResult(int errCode, String errMsg) {
            destResult = errCode;
        }
    }
}
