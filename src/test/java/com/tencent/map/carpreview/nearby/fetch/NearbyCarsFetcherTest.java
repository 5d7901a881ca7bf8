/*
 * Robolectric tests for NearbyCarsFetcher against a local test server. Drivers are first pushed
 * through the sync protocol; a fetch around a point must then put markers for the nearby cars on a
 * TencentCarsMap and move them along their uploaded tracks. Each test starts a fresh server and
 * points ApiConfig.baseUrl at it. The fetcher reads its key from manifest meta-data, which giveKey
 * writes, and without that key a query throws. Other tests cover a reply with no drivers and a
 * driver with no track, observed through the listener and by idling the main looper.
 */
package com.tencent.map.carpreview.nearby.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.map.carpreview.PreviewMapManager;
import com.tencent.map.carpreview.config.ApiConfig;
import com.tencent.map.carpreview.nearby.beans.NearbyBean;
import com.tencent.map.carpreview.nearby.beans.NearbyParam;
import com.tencent.map.carpreview.nearby.contract.INearbyListener;
import com.tencent.map.carpreview.tencentcarpreview.R;
import com.tencent.map.carpreview.ui.TencentCarsMap;
import com.tencent.map.carpreview.utils.CarIconProvider;
import com.tencent.map.carpreview.utils.CarPreviewException;
import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSConfigPreference;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.protocol.BaseSyncProtocol;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubserver.LocalServer;
import stubserver.NearbyService;
import testsupport.MainLooper;
import testsupport.SyncServer;

/**
 * Robolectric supplies the Application, the package manager shadow, and a main looper that the
 * tests advance by hand with idleFor.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyCarsFetcherTest {

    /** What an app asks for: cars of the given types within radius metres, optionally signed. */
    static class Param implements NearbyParam {
        /**
         * Mutable so that a test can change the asked types between two queries on the same
         * fetcher.
         */
        List<String> types = Arrays.asList("1");
        int radius = 1000;
        String secret;

        /**
         * Returns a null key, so the fetcher has to find its key in the manifest;
         * queryWithoutKeyInManifestThrows depends on this.
         */
        @Override public String getKey() { return null; }
        @Override public int getCity() { return 110000; }
        @Override public int getCarsCount() { return 10; }
        @Override public int getRadius() { return radius; }
        @Override public List<String> getCarsType() { return types; }
        @Override public boolean mock() { return false; }
        /**
         * Signing is switched on only by setting secret; while secret is null, the query goes out
         * unsigned.
         */
        @Override public boolean isWebServiceKey() { return secret != null; }
        @Override public String getWebServiceKey() { return secret; }
        @Override public boolean isNearByShow() { return true; }
        @Override public int getTimeDelta() { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The server starts first because the base URL is built from its address.
        server = SyncServer.start();
        ApiConfig.baseUrl = server.baseUrl() + NearbyService.PATH;
        PreviewMapManager.context = app;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The key in the app's manifest meta-data, where the fetcher reads it. */
    private void giveKey() {
        Bundle meta = new Bundle();
        meta.putString("com.tencent.map.carpreview.api_key", server.settings.key);
        // Writes straight into the shadow package info, so the fetcher sees the key when it reads
        // meta-data.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
    }

    /** A driver app through the sync part: its order synced with the car type, then its track (lat, lng, bearing) uploaded. */
    private void drive(String id, int carType, double[]... track) {
        BaseSyncProtocol driver = new BaseSyncProtocol(TLSAccount.DRIVER) { };
        driver.init(app, TLSConfigPreference.create().setAccountId(id).setDeviceId("dev-" + id)
                .setKey(server.settings.key).setSecretKey("s"));
        // Sets the id and status of the current order to match the orderStatusSync call below.
        driver.getOrderManager().editCurrent().setOrderId("order-" + id).setOrderStatus(2);
        // Starts at -2, so the wait below cannot pass until the callback writes the server's code,
        // which is expected to be 0.
        int[] synced = {-2};
        // The first track point is passed as every location argument of the sync.
        TLSLatlng at = new TLSLatlng(track[0][0], track[0][1]);
        driver.orderStatusSync("order-" + id, "p-" + id, at, id, at, at, at, 2, carType, 1,
                (code, text) -> synced[0] = code);
        driver.start();
        // Timestamps run one second apart and end at about now: for three points they are
        // now-2000, now-1000 and now in milliseconds.
        long time = System.currentTimeMillis() - track.length * 1000;
        for (double[] point : track) {
            TLSBPosition p = new TLSBPosition();
            p.setLatitude(point[0]);
            p.setLongitude(point[1]);
            p.setBearing((float) point[2]);
            p.setTime(time += 1000);
            driver.uploadPosition(p);
        }
        driver.uploadImmediately();
        // Waits both for the sync success code and for the server to hold exactly this track's
        // positions for this driver, so the later fetch sees the whole track.
        MainLooper.await(() -> synced[0] == 0 && server.sync.driverTracks().stream()
                .anyMatch(t -> t.driverId.equals(id) && t.positions.size() == track.length));
        // Destroyed only after the server has the data.
        driver.destroy();
    }

    @Test
    public void nearbyDriversMoveAlongTheirTrackAndLeaveWhenTheirTypeIsNoLongerAsked() {
        giveKey();
        // a (type 1): north 0.002 degrees, then east 0.002 degrees; b (type 2) a little farther; c out of range.
        drive("a", 1, new double[]{0, 0, 0}, new double[]{0.002, 0, 0}, new double[]{0.002, 0.002, 90});
        drive("b", 2, new double[]{0.003, 0, 270}, new double[]{0.003, -0.002, 270});
        // c sits 0.05 degrees north, about 5.6 km away and beyond the 1000 m radius, so only a and
        // b should show.
        drive("c", 1, new double[]{0.05, 0, 0}, new double[]{0.05, 0.001, 90});
        TencentCarsMap map = new TencentCarsMap(app);
        // Only type 1 has an icon entry, yet b, of type 2, still gets a marker in the wait below.
        map.setTypeResHelper(new CarIconProvider(new HashMap<>(Collections.singletonMap("1", R.mipmap.car))));
        NearbyCarsFetcher fetcher = new NearbyCarsFetcher(map);
        Param param = new Param();
        param.types = Arrays.asList("1", "2");
        param.secret = server.settings.secret;
        fetcher.query(param, new LatLng(0, 0));
        MainLooper.await(() -> map.getTencentMap().getMarkers().size() == 2);

        // Nearest first; each marker starts at its track's first point and walks it over 500 s.
        Marker ma = map.getTencentMap().getMarkers().get(0);
        Marker mb = map.getTencentMap().getMarkers().get(1);
        assertAt(0, 0, ma.getPosition());
        assertAt(0.003, 0, mb.getPosition());
        // 125 s is a quarter of 500 s, and a's path is 0.004 degrees long, so a should be 0.001
        // degrees up its first, northward leg, heading 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertAt(0.001, 0, ma.getPosition());
        assertEquals(0f, ma.getRotation(), 0.5f);
        // 375 s in total is 0.003 degrees along the path: the whole 0.002 north leg plus 0.001 of
        // the east leg, heading 90.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(250));
        assertAt(0.002, 0.001, ma.getPosition());
        assertEquals(90f, ma.getRotation(), 0.5f);

        // Type 2 no longer asked for: b's car is dropped, its marker removed, and it stops moving.
        param.types = Arrays.asList("1");
        fetcher.query(param, new LatLng(0, 0));
        MainLooper.await(mb::isRemoved);
        assertEquals(Arrays.asList(ma), map.getTencentMap().getMarkers());
        // Kept to show that the removed marker gets no new positions once its movement stops.
        LatLng left = mb.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertSame(left, mb.getPosition());
    }

    @Test
    public void answerWithoutDriversReportsErrorAndAnEmptyList() {
        giveKey();
        String[] error = new String[1];
        List<List<NearbyBean.DriversBean>> lists = new ArrayList<>();
        new NearbyCarsFetcher(new INearbyListener() {
            @Override
            public void onNearbyDataSu(ArrayList<NearbyBean.DriversBean> list) {
                lists.add(list);
            }

            @Override
            public void onNearbyDataErr(String msg) {
                error[0] = msg;
            }
        }).query(new Param(), new LatLng(39.9, 116.4));
        // Waits for the list only; the error text is expected to be set by then.
        MainLooper.await(() -> !lists.isEmpty());
        assertEquals("nearbyBean is null", error[0]);
        assertTrue(lists.get(0).isEmpty());
    }

    @Test
    public void driverWithoutTrackStaysWhereItIs() {
        giveKey();
        // This route's reply has one driver with a start position but no track points.
        server.route("/no-track", request -> new JSONObject().put("data", new JSONObject().put("status", 0)
                .put("drivers", new JSONArray().put(new JSONObject().put("id", "a").put("vehicle_types", "1")
                        .put("slat", 0.001).put("slng", 0.002)))).toString());
        ApiConfig.baseUrl = server.baseUrl() + "/no-track";
        TencentCarsMap map = new TencentCarsMap(app);
        map.setTypeResHelper(new CarIconProvider(new HashMap<>(Collections.singletonMap("1", R.mipmap.car))));
        new NearbyCarsFetcher(map).query(new Param(), new LatLng(0, 0));
        MainLooper.await(() -> map.getTencentMap().getMarkers().size() == 1);
        // Ten seconds of idling must leave the marker where the reply placed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertAt(0.001, 0.002, map.getTencentMap().getMarkers().get(0).getPosition());
    }

    private static void assertAt(double lat, double lng, LatLng p) {
        // A tolerance of 1e-5 degrees is roughly a metre.
        assertEquals(lat, p.latitude, 1e-5);
        assertEquals(lng, p.longitude, 1e-5);
    }

    @Test
    public void queryWithoutKeyInManifestThrows() {
        // There is no giveKey here and getKey returns null, so query throws at once instead of
        // calling back.
        NearbyCarsFetcher fetcher = new NearbyCarsFetcher(new TencentCarsMap(app));
        assertThrows(CarPreviewException.class,
                () -> fetcher.query(new Param(), new LatLng(39.9, 116.4)));
    }
}
