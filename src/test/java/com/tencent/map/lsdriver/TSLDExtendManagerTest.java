/*
 * Robolectric tests that drive the driver-side manager, and in several tests a passenger manager
 * on the same order, against a stub sync server started fresh for each test. Each test starts the
 * driver through startDriver, acts on it or on the navigation manager it was given, then waits on
 * the main looper until a recording listener field changes, and asserts on what was recorded or on
 * the server's getlatest answer. The Driver and Passenger recorders are written by manager
 * callbacks and read by the wait conditions, so their fields are volatile. Every test calls
 * startDriver, because tearDown destroys the driver without a null check.
 */
package com.tencent.map.lsdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.map.lsdriver.lsd.listener.DriDataListener;
import com.tencent.map.lsdriver.lsd.listener.SimpleDriDataListener;
import com.tencent.map.lsdriver.protocol.OrderRouteSearchOptions;
import com.tencent.map.lspassenger.TSLPassengerManager;
import com.tencent.map.lspassenger.lsp.listener.SimplePsgDataListener;
import com.tencent.map.lspassenger.protocol.SearchProtocol;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSConfigPreference;
import com.tencent.map.lssupport.bean.TLSDFetchedData;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.internal.AppInfoHelper;
import com.tencent.map.lssupport.internal.ServerUrls;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.navi.TencentNaviCallback;
import com.tencent.map.navi.car.CarRouteSearchOptions;
import com.tencent.map.navi.car.TencentCarNaviManager;
import com.tencent.map.navi.data.AttachedLocation;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.RouteTrafficStatus;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.LocalServer;
import stubserver.SyncService;
import testsupport.MainLooper;
import testsupport.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class TSLDExtendManagerTest {

    /**
     * One order id for both sides, so what the driver uploads is what the passenger pulls and the
     * reverse.
     */
    private static final String ORDER = "order-1";

    private LocalServer server;
    private TSLDExtendManager driver;
    private TencentCarNaviManager navi;
    private TSLPassengerManager passenger;
    /**
     * A new recorder comes with each test instance, so counters and fields start at their initial
     * values in every test.
     */
    private final Driver heard = new Driver();
    private final Passenger psg = new Passenger();

    @Before
    public void setUp() throws Exception {
        server = SyncServer.start();
    }

    @After
    public void tearDown() {
        // The driver is destroyed unconditionally, so a test that never called startDriver would
        // fail here; the passenger is optional.
        driver.destroy();
        if (passenger != null) {
            passenger.destroy();
        }
        server.stop();
    }

    private void startDriver(int orderStatus) {
        // The key in the app's manifest meta-data, read once per process: this test's process
        // starts without it read.
        Bundle meta = new Bundle();
        meta.putString("TencentMapSDK", server.settings.key);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        // The static key is reset so the key comes from the meta-data put above, not from a value
        // held by an earlier test in the same process.
        AppInfoHelper.apiKey = null;
        driver = TSLDExtendManager.newInstance();
        driver.init(app, TLSConfigPreference.create()
                .setAccountId("driver-1").setDeviceId("dev-d").setKey(server.settings.key).setSecretKey("s"));
        // The navigation manager is given to the driver before start; start registers one
        // navigation callback and one navi view on it, which the first test checks.
        navi = new TencentCarNaviManager(RuntimeEnvironment.getApplication());
        driver.setNaviManager(navi);
        // The listener is added before start so the config pulled on start reaches it.
        driver.addTLSDriverListener(heard);
        // The order id and status must be set before start, since start begins the syncing for
        // that order.
        driver.getTLSBOrder().setOrderId(ORDER).setOrderStatus(orderStatus);
        driver.start();
    }

    /**
     * Same order as the driver but its own account and device ids, so the server keeps the two
     * sides apart.
     */
    private void startPassenger(int orderStatus) {
        passenger = TSLPassengerManager.newInstance();
        passenger.init(RuntimeEnvironment.getApplication(), TLSConfigPreference.create()
                .setAccountId("passenger-1").setDeviceId("dev-p").setKey(server.settings.key).setSecretKey("s"));
        passenger.addTLSPassengerListener(psg);
        passenger.getTLSPOrder().setOrderId(ORDER).setOrderStatus(orderStatus);
        passenger.start();
    }

    @Test
    public void startPullsConfigAndStopReleasesNavigation() {
        startDriver(2);
        MainLooper.await(() -> heard.driverPushMs > 0);
        // The config answer gives the driver's push interval in milliseconds, derived from the
        // server's interval in seconds: a setting of 5 s must arrive as 5000.
        assertEquals(server.settings.driverSeconds * 1000L, heard.driverPushMs);
        assertEquals(1, navi.getTencentNaviCallbacks().size());
        assertEquals(1, navi.getNaviViews().size());

        // Stop must take back everything start registered, both the navigation callback and the
        // navi view.
        driver.stop();
        assertFalse(driver.isRuning());
        assertTrue(navi.getTencentNaviCallbacks().isEmpty());
        assertTrue(navi.getNaviViews().isEmpty());
        // Starting again registers exactly one callback, not two, which shows stop cleared the
        // earlier one.
        driver.start();
        assertEquals(1, navi.getTencentNaviCallbacks().size());

        // A manager set again after clearing, or in place of another, gets the callbacks; the old one loses them.
        driver.setNaviManager(null);
        TencentCarNaviManager next = new TencentCarNaviManager(RuntimeEnvironment.getApplication());
        driver.setNaviManager(next);
        assertEquals(1, next.getTencentNaviCallbacks().size());
        driver.setNaviManager(navi);
        assertTrue(next.getTencentNaviCallbacks().isEmpty());
        // Setting the first manager back also moves the navi view back to it.
        assertEquals(1, navi.getNaviViews().size());
    }

    @Test
    public void searchCarRoutesMakesTheRoutesTheDriversInBothForms() {
        startDriver(2);
        // Both way points belong to passenger order p1; type 1 and type 2 are the kinds that
        // arrivedPassengerStartPoint and arrivedPassengerEndPoint later remove.
        List<TLSDWayPointInfo> wps = Arrays.asList(wayPoint("p1", 1, 39.91, 116.31), wayPoint("p1", 2, 39.93, 116.33));
        // A null end point selects the overload without a destination.
        CalcRouteResult toLast = search(new NaviPoi(39.90, 116.30, null), null, wps, OrderRouteSearchOptions.create(ORDER));
        RouteData route = toLast.getRoutes().get(0);
        // Without an end point the last way point ends the route; the way points before it lie on it.
        assertEquals(39.93, route.getRouteDestPoint().getLatitude(), 1e-9);
        // The route manager keeps the searched route as the route in use, tagged with the order id
        // from the search options and holding the same points.
        TLSBRoute held = driver.getRouteManager().getUsingRoute();
        assertEquals(route.getRouteId(), held.getRouteId());
        assertEquals(ORDER, held.getOrderId());
        assertEquals(route.getRoutePoints().size(), held.getPoints().size());
        assertEquals(2, held.getWayPoints().size());
        // The stub navigation route places the first way point at point index 10 of the route
        // points.
        assertEquals(10, held.getWayPoints().get(0).getPointIndex());

        // A second search with an explicit end replaces the held route: the list still has one
        // route, now ending at the given end.
        search(new NaviPoi(39.90, 116.30, null), new NaviPoi(39.99, 116.40, null), wps, OrderRouteSearchOptions.create(ORDER));
        assertEquals(39.99, driver.getRouteManager().getUsingRoute().getDestPosition().getLatitude(), 1e-9);
        assertEquals(1, driver.getRouteManager().getRoutes().size());
    }

    @Test
    public void uploadedRoutesReachThePassenger() {
        startDriver(2);
        String routeId = searchToDestination(ORDER).getRouteId();
        // The route is uploaded before the passenger exists, so the passenger's first pull can
        // only get it from the server.
        driver.uploadRoutes();
        MainLooper.await(() -> heard.routePushes > 0);

        startPassenger(2);
        MainLooper.await(() -> psg.fetched != null);
        assertEquals(routeId, psg.fetched.getRoute().getRouteId());
        assertEquals(driver.getRouteManager().getUsingRoute().getPoints().size(), psg.fetched.getRoute().getPoints().size());
    }

    @Test
    public void uploadedPositionsReachThePassengerWithHeading() {
        startDriver(2);
        driver.uploadPosition(position(39.90, 116.30, 270));
        // Positions are sent in batches; advancing the main looper by the driver interval lets the
        // pending batch go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.settings.driverSeconds));
        MainLooper.await(() -> heard.positionPushes > 0);

        startPassenger(2);
        // The wait needs a pull that carries positions, not just any successful pull.
        MainLooper.await(() -> psg.fetched != null && !psg.fetched.getPositions().isEmpty());
        assertEquals(270, psg.fetched.getPosition().getBearing(), 1e-6);
        assertEquals(39.90, psg.fetched.getPosition().getLatitude(), 1e-9);
    }

    @Test
    public void pullHandsPassengerPositionsToDriverListener() {
        startPassenger(2);
        passenger.uploadPosition(position(39.95, 116.35, 10));
        // Five seconds of looper time let the passenger's queued position be pushed before the
        // driver starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainLooper.await(() -> psg.positionPushes > 0);

        startDriver(2);
        // The driver's pull hands the passenger's positions to its own list callback.
        MainLooper.await(() -> heard.positions != null && !heard.positions.isEmpty());
        assertEquals(39.95, heard.positions.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void passengerPickUpRouteGivesSessionAndDriverSearchFollowsIt() {
        startPassenger(2);
        TLSBRoute chosen = passengerSearch();
        // The passenger's own searched route is uploaded, and with it the navigation session the
        // driver is going to follow.
        passenger.uploadRoute(chosen);
        MainLooper.await(() -> psg.routePushes > 0);

        startDriver(2);
        String[] session = new String[2];
        // The callback receives the session id and route id of the passenger's uploaded route;
        // both are copied out for the search below.
        driver.pullNaviSession((sessionId, routeId) -> {
            session[0] = sessionId;
            session[1] = routeId;
        });
        MainLooper.await(() -> session[0] != null);
        assertEquals(chosen.getNavSessionId(), session[0]);
        assertEquals(chosen.getRouteId(), session[1]);

        CarRouteSearchOptions options = OrderRouteSearchOptions.create(ORDER);
        options.setInitialRouteID(session[1]);
        options.setInitialNaviSessionID(session[0]);
        // Searching with the passenger's initial route and session makes the driver listener
        // report that route as wanted, flagged as chosen at pick-up.
        search(new NaviPoi(39.90, 116.30, null), new NaviPoi(39.99, 116.40, null),
                new ArrayList<>(), options);
        assertEquals(chosen.getRouteId(), heard.wantedRoute.getRouteId());
        assertTrue(heard.wantedRoute.isPickUpSelected());
    }

    @Test
    public void passengerOnTripChoiceReachesDriverListener() {
        startDriver(3);
        // A route the navigation SDK offers as a backup once the driver's own route is searched.
        RouteData backup = searchToDestination("scratch");
        searchToDestination(ORDER);
        // The navi view handing over backup routes makes the driver push its routes, which the
        // wait below sees.
        navi.getNaviViews().get(0).onAddBackupRoutes(new ArrayList<>(Arrays.asList(backup)));
        MainLooper.await(() -> heard.routePushes > 0);

        startPassenger(3);
        MainLooper.await(() -> psg.fetched != null);
        // Index 1 selects the backup, since the fetched routes list the route in use first.
        passenger.routeSelectByIndex(1);
        MainLooper.await(() -> psg.selected);
        // A short pull interval makes the driver pull soon enough to hear the passenger's choice.
        driver.setDriverPullTimenterval(1);
        MainLooper.await(() -> heard.wantedRoute != null);
        assertEquals(backup.getRouteId(), heard.wantedRoute.getRouteId());
    }

    @Test
    public void sortedWayPointsComeBackInServerOrder() {
        startDriver(2);
        TLSDWayPointInfo farStart = wayPoint("p2", 1, 39.98, 116.38);
        TLSDWayPointInfo nearStart = wayPoint("p1", 1, 39.91, 116.31);
        TLSDWayPointInfo nearEnd = wayPoint("p1", 2, 39.99, 116.39);
        // Failure codes are put in the same list as the result, so a failure ends the wait and
        // fails the equality check.
        List<Object> sorted = new ArrayList<>();
        driver.requestBestSortedWayPoints(new NaviPoi(39.90, 116.30, null), Arrays.asList(farStart, nearEnd, nearStart),
                new DriDataListener.ISortedWayPointsCallBack() {
                    @Override
                    public void onSortedWaysSuc(List<TLSDWayPointInfo> wayList) {
                        sorted.addAll(wayList);
                    }

                    @Override
                    public void onSortedWayFail(int errType, String errMsg) {
                        sorted.add(errType);
                    }
                });
        MainLooper.await(() -> !sorted.isEmpty());
        // The input order was far start, near end, near start; the server returns p1's start, then
        // p2's start, then p1's end.
        assertEquals(Arrays.asList(nearStart, farStart, nearEnd), sorted);
    }

    @Test
    public void arrivingAtAStartPointRemovesItsWayPoint() {
        startDriver(2);
        TLSDWayPointInfo start1 = wayPoint("p1", 1, 39.91, 116.31);
        TLSDWayPointInfo start2 = wayPoint("p2", 1, 39.92, 116.32);
        TLSDWayPointInfo end1 = wayPoint("p1", 2, 39.93, 116.33);
        search(new NaviPoi(39.90, 116.30, null), null, Arrays.asList(start1, start2, end1), OrderRouteSearchOptions.create(ORDER));
        List<List<TLSDWayPointInfo>> left = new ArrayList<>();
        // Every change to the way points hands the remaining list to this callback; each call
        // appends one entry.
        driver.addRemoveWayPointCallBack(left::add);

        // Arriving at p1's start drops only start1; arriving at p1's end then drops end1, leaving
        // start2 as the only way point.
        driver.arrivedPassengerStartPoint("p1");
        assertEquals(Arrays.asList(start2, end1), left.get(0));
        driver.arrivedPassengerEndPoint("p1");
        assertEquals(Arrays.asList(start2), left.get(1));
        assertEquals(1, driver.getRouteManager().getWayPoints().size());
    }

    @Test
    public void onTripChoiceByRoadNamesPassesOverARouteWithoutSegments() {
        startDriver(3);
        searchToDestination(ORDER);
        // With no segments on the held route, a choice named only by road names can match no
        // route.
        driver.getRouteManager().getRoutes().get(0).setSegments(new ArrayList<>());
        // The server names the passenger's choice by its roads only.
        server.route("/named-by-roads", request -> {
            // The handler answers like the real getlatest, then adds one segment on road A from
            // point 0 to 1 and a selected route with an empty id.
            JSONObject answer = SyncServer.post(server, SyncService.TRACE_LATEST, request.body);
            answer.getJSONObject("routes").put("segments", new JSONArray().put(new JSONObject()
                    .put("roadname", "A").put("from", 0).put("to", 1).put("length", 100)));
            return answer.put("select_route", new JSONObject().put("routeid", "")).toString();
        });
        // Pointing the driver's getlatest address at the handler makes its next pull get this
        // altered answer.
        ServerUrls.traceLatestUrl = server.baseUrl() + "/named-by-roads";
        driver.setDriverPullTimenterval(1);
        MainLooper.await(() -> heard.notFoundRoute != null);
        // The driver reports the choice as not found, passing the empty route id it received.
        assertEquals("", heard.notFoundRoute);
    }

    @Test
    public void orderStatusAndDestinationChangeReachThePassenger() {
        startDriver(2);
        startPassenger(2);
        TLSLatlng dest = new TLSLatlng(39.95, 116.40);
        // -2 marks no answer yet; the wait ends only once the success code 0 arrives.
        int[] synced = {-2};
        driver.orderStatusSync(ORDER, "passenger-1", dest, "driver-1", dest, dest, dest, 3, 1, 0,
                (code, orderId) -> synced[0] = code);
        MainLooper.await(() -> synced[0] == 0);
        driver.changeDestination(dest);
        MainLooper.await(() -> heard.destResult == 0);

        // A short pull interval lets the passenger pull the destination change and the new order
        // status quickly.
        passenger.setPullTimeInterval(1);
        MainLooper.await(() -> psg.newDest != null);
        assertEquals(39.95, psg.newDest.getLatitude(), 1e-9);
        // Status 3 is the order status the driver passed to orderStatusSync.
        assertEquals(3, psg.fetched.getOrder().getOrderStatus());
    }

    @Test
    public void navigationEventsAreUploadedAsPositionAndRoutes() throws Exception {
        startDriver(3);
        RouteData first = searchToDestination(ORDER);
        TencentNaviCallback sdk = navi.getTencentNaviCallbacks().get(0);
        AttachedLocation at = new AttachedLocation();
        at.setLatitude(39.901);
        at.setLongitude(116.301);
        at.setAttachedLatitude(39.9012);
        at.setAttachedLongitude(116.3012);
        at.setAttachedIndex(3);
        at.setDirection(45);
        at.setTime(System.currentTimeMillis() / 1000);
        // The SDK callback feeds the attached location to the driver as its next position to
        // upload.
        sdk.onUpdateAttachedLocation(at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.settings.driverSeconds));
        MainLooper.await(() -> heard.positionPushes > 0);
        // The driver side's stored trace shows the uploaded position: bearing from the direction
        // 45, route id of the route in use, and point index from the attached index 3.
        JSONObject recent = latest(2).getJSONArray("recents").getJSONObject(0);
        assertEquals(45, recent.getDouble("bearing"), 1e-6);
        assertEquals(first.getRouteId(), recent.getString("routeid"));
        assertEquals(3, recent.getInt("point_idx"));

        RouteData rerouted = searchToDestination("scratch");
        // A successful recalculation makes the new route the one uploaded; it is the first route
        // push in this test, as the earlier search pushed none.
        sdk.onRecalculateRouteSuccess(2, new ArrayList<>(Arrays.asList(rerouted)));
        MainLooper.await(() -> heard.routePushes == 1);
        assertEquals(rerouted.getRouteId(), latest(2).getJSONObject("routes").getString("routeid"));

        RouteTrafficStatus traffic = new RouteTrafficStatus();
        traffic.setRouteId(rerouted.getRouteId());
        // subList(5, 11) hands over six route points, indexes 5 through 10.
        traffic.setPoints(new ArrayList<>(rerouted.getRoutePoints().subList(5, 11)));
        traffic.setLeftDistance(1234);
        navi.getNaviViews().get(0).onUpdateTraffic(traffic);
        MainLooper.await(() -> heard.routePushes == 2);
        // A traffic update uploads the routes again, carrying the remaining distance 1234 as the
        // route distance.
        assertEquals(1234, latest(2).getJSONObject("routes").getInt("distance"));
    }

    @Test
    public void requestsThatBreakTheirRulesAreRefusedWith1005() {
        startDriver(2);
        List<Object> heardCodes = new ArrayList<>();
        DriDataListener.ISearchCallBack search = searchCallback(heardCodes);
        NaviPoi from = new NaviPoi(39.90, 116.30, null);
        // No end point and no way points gives 1005, and so does a null start below; both are
        // reported at once, with no wait.
        driver.searchCarRoutes(from, new ArrayList<>(), OrderRouteSearchOptions.create(ORDER), search);
        driver.searchCarRoutes(null, new NaviPoi(39.99, 116.40, null), new ArrayList<>(), OrderRouteSearchOptions.create(ORDER), search);
        assertEquals(Arrays.asList(1005, 1005), heardCodes);
        driver.requestBestSortedWayPoints(null, Arrays.asList(wayPoint("p1", 1, 39.91, 116.31)),
                new DriDataListener.ISortedWayPointsCallBack() {
                    @Override
                    public void onSortedWaysSuc(List<TLSDWayPointInfo> wayList) {
                    }

                    @Override
                    public void onSortedWayFail(int errType, String errMsg) {
                        heardCodes.add(errType);
                    }
                });
        assertEquals(Arrays.asList(1005, 1005, 1005), heardCodes);

        // The searched route belongs to another order than the one in use.
        searchToDestination("order-2");
        driver.uploadRoutes();
        MainLooper.await(() -> heard.routeFail != 0);
        assertEquals(1005, heard.routeFail);
    }

    /**
     * Always searches from the same start to the same end with no way points, and returns the
     * first route found.
     */
    private RouteData searchToDestination(String orderId) {
        return search(new NaviPoi(39.90, 116.30, null), new NaviPoi(39.99, 116.40, null), new ArrayList<>(),
                OrderRouteSearchOptions.create(orderId)).getRoutes().get(0);
    }

    /**
     * Chooses the overload by whether an end is given and waits for the callback; an error code in
     * the result makes the cast fail, so a failed search fails the test.
     */
    private CalcRouteResult search(NaviPoi from, NaviPoi to, List<TLSDWayPointInfo> wps, CarRouteSearchOptions options) {
        List<Object> result = new ArrayList<>();
        if (to == null) {
            driver.searchCarRoutes(from, wps, options, searchCallback(result));
        } else {
            driver.searchCarRoutes(from, to, wps, options, searchCallback(result));
        }
        MainLooper.await(() -> !result.isEmpty());
        return (CalcRouteResult) result.get(0);
    }

    /**
     * Success adds the result object and failures add only the Integer code, all into one list for
     * the caller to wait on.
     */
    private static DriDataListener.ISearchCallBack searchCallback(List<Object> result) {
        return new DriDataListener.ISearchCallBack() {
            @Override
            public void onParamsInvalid(int errorCode, String description) {
                result.add(errorCode);
            }

            @Override
            public void onCalcRouteSuccess(CalcRouteResult r) {
                result.add(r);
            }

            @Override
            public void onCalcRouteFailure(CalcRouteResult r) {
                result.add(r.getErrorCode());
            }
        };
    }

    private TLSBRoute passengerSearch() {
        TLSBRoute[] found = new TLSBRoute[1];
        // onFail records nothing, so only a successful search ends the wait below.
        passenger.searchRoutes(new TLSLatlng(39.90, 116.30), new TLSLatlng(39.99, 116.40), null, null,
                new SearchProtocol.OnSearchResultListener() {
                    @Override
                    public void onSuccess(List<TLSBRoute> routeList) {
                        found[0] = routeList.get(0);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                    }
                });
        MainLooper.await(() -> found[0] != null);
        return found[0];
    }

    private static TLSDWayPointInfo wayPoint(String passengerOrder, int type, double lat, double lng) {
        TLSDWayPointInfo w = new TLSDWayPointInfo();
        w.setpOrderId(passengerOrder);
        w.setWayPointType(type);
        w.setLat(lat);
        w.setLng(lng);
        return w;
    }

    private static TLSBPosition position(double lat, double lng, float bearing) {
        TLSBPosition p = new TLSBPosition();
        p.setLatitude(lat);
        p.setLongitude(lng);
        p.setBearing(bearing);
        // The time is in milliseconds, the current time at creation.
        p.setTime(System.currentTimeMillis());
        return p;
    }

    /** What the server answers the given side's getlatest for the order. */
    private JSONObject latest(int accountType) throws Exception {
        // The body is plain JSON; timestamp 0 asks from the earliest time, so the whole stored
        // trace comes back.
        return SyncServer.post(server, SyncService.TRACE_LATEST, new JSONObject().put("apikey", server.settings.key)
                .put("orderid", ORDER).put("account_type", accountType).put("timestamp", 0).toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The driver manager also delivers config results to this recorder, since it is only ever
     * added as a driver listener.
     */
    private static final class Driver extends SimpleDriDataListener implements SyncProtocol.IConfigOfServiceListener {
        volatile long driverPushMs;
        volatile int positionPushes;
        volatile int routePushes;
        volatile int routeFail;
        /**
         * -2 marks no result yet, since 0 is the success status awaited.
         */
        volatile int destResult = -2;
        volatile List<TLSBPosition> positions;
        volatile TLSBRoute wantedRoute;
        volatile String notFoundRoute;

        @Override
        public void onPullConfigSuccess(long driverMs, long passengerMs, long deltaMs) {
            driverPushMs = driverMs;
        }

        @Override
        public void onPullConfigFail(int errType, String errMsg) {
        }

        @Override
        public void onPushPositionSuc() {
            positionPushes++;
        }

        @Override
        public void onPushRouteSuc() {
            routePushes++;
        }

        @Override
        public void onPushRouteFail(int errCode, String errStr) {
            routeFail = errCode;
        }

        @Override
        public void onPullLsInfoSuc(List<TLSBPosition> list) {
            positions = list;
        }

        @Override
        public void onSelectedRouteWantToChangeNotify(TLSBRoute route) {
            wantedRoute = route;
        }

        @Override
        public void onSelectedRouteNotFoundNotify(String routeId) {
            notFoundRoute = routeId;
        }

        @Override
        public void onDestinationChangeResult(int status, String message) {
            destResult = status;
        }
    }

    /**
     * Records passenger callbacks for tests where both sides run; each field is overwritten or
     * counted by the latest callback.
     */
    private static final class Passenger extends SimplePsgDataListener {
        volatile TLSDFetchedData fetched;
        volatile int positionPushes;
        volatile int routePushes;
        volatile boolean selected;
        volatile TLSLatlng newDest;

        @Override
        public void onPullLsInfoSuc(TLSDFetchedData data) {
            fetched = data;
        }

        @Override
        public void onPushPositionSuc() {
            positionPushes++;
        }

        @Override
        public void onPushRouteSuc() {
            routePushes++;
        }

        @Override
        public void onRouteSelectSuccess() {
            selected = true;
        }

        @Override
        public void onNewDestinationNotify(TLSLatlng position, long time) {
            newDest = position;
        }
    }
}
