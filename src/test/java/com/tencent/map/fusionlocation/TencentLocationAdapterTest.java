/*
 * Robolectric tests that drive the location adapter singleton through a shadow LocationManager.
 * Simulated GPS fixes, NMEA sentences, GNSS status, provider switches and headings are pushed in,
 * and observers registered on the adapter record what reaches them. Most tests first call
 * startLocation and wait for its GPS listener to register, then send fixes one at a time, waiting
 * for each to arrive before the next. Other tests cover WGS-84 to GCJ-02 conversion, the cached
 * location stream decoded from Base64 JCE, device ids stored in shared preferences, and
 * route-match handles. setUp fetches the shared adapter and tearDown destroys it after every test.
 */
package com.tencent.map.fusionlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.util.Pair;

import com.qq.taf.jce.JceInputStream;
import com.tencent.map.fusionlocation.model.TencentFusionLocHandler;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.fusionlocation.model.TencentGnssInfo;
import com.tencent.map.fusionlocation.model.TencentLocationDirection;
import com.tencent.map.fusionlocation.model.TencentLocationPermission;
import com.tencent.map.fusionlocation.model.jce.Gps;
import com.tencent.map.fusionlocation.model.jce.LocationInfo;
import com.tencent.map.fusionlocation.observer.TencentGeoLocationObserver;
import com.tencent.map.fusionlocation.observer.TencentLocationDirectionObserver;
import com.tencent.map.fusionlocation.observer.TencentLocationPermissionObserver;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.internal.TencentExtraKeys;
import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class TencentLocationAdapterTest {

    /**
     * One provider name is used both to find the adapter's listeners and to tag every simulated
     * fix.
     */
    private static final String GPS = LocationManager.GPS_PROVIDER;

    private Application app;
    private ShadowLocationManager gps;
    private TencentLocationAdapter adapter;
    /**
     * Copy-on-write lists let observer callbacks add entries from other threads while the test
     * thread reads the sizes.
     */
    private final List<TencentGeoLocation> fixes = new CopyOnWriteArrayList<>();
    private final List<String> nmea = new CopyOnWriteArrayList<>();
    private final List<TencentGnssInfo> gnss = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The location manager is made once per process; each test's application is handed to it.
        TencentExtraKeys.setContext(app);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The application is registered with TencentExtraKeys before the adapter is fetched.
        adapter = TencentLocationAdapter.getInstance(app);
    }

    @After
    public void tearDown() {
        // Every test ends with a destroyed adapter; the test that destroys it itself fetches a new
        // instance at its end, so this call still has an adapter to act on.
        adapter.destroyAdapter();
    }

    private void startLocation() {
        // A single observer records all three streams: fixes, NMEA sentences and GNSS info.
        adapter.addLocationObserver(new TencentGeoLocationObserver() {
            @Override
            public void onGeoLocationChanged(TencentGeoLocation geoLocation) {
                fixes.add(geoLocation);
            }

            @Override
            public void onNmeaMsgChanged(String nmeaMsg) {
                nmea.add(nmeaMsg);
            }

            @Override
            public void onGNSSInfoChanged(TencentGnssInfo infos) {
                gnss.add(infos);
            }
        });
        // The request asks for one fix per 1000 ms, which is why fix() spaces elapsed times and
        // the tests send fixes 2000 ms apart.
        adapter.startCommonLocation(TencentLocationRequest.create().setInterval(1000), 0);
        // Waiting for exactly one GPS listener ensures the request has reached the location
        // manager before any fix is simulated; a fix sent earlier would have no listener and be
        // lost.
        awaitListeners(1);
    }

    private void awaitListeners(int count) {
        // Polls the shadow's count of GPS update listeners; a count of 0 after a stop shows the
        // adapter unregistered.
        MainLooper.await(() -> gps.getLocationUpdateListeners(GPS).size() == count);
    }

    /** Sends fixes one by one, each delivered before the next. */
    private void send(Location... locations) {
        for (Location location : locations) {
            // Waiting for the count to rise by one before the next send keeps delivery in order
            // and makes a dropped fix fail the test here rather than later.
            int before = fixes.size();
            gps.simulateLocation(location);
            MainLooper.await(() -> fixes.size() == before + 1);
        }
    }

    private static Location fix(double lat, double lng, float bearing, long time) {
        Location location = new Location(GPS);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // These values feed the cached-stream checks: 12.5 m of accuracy becomes 12500, and 10 m/s
        // becomes 36 km/h.
        location.setAccuracy(12.5f);
        location.setSpeed(10);
        location.setBearing(bearing);
        location.setTime(time);
        // Android drops fixes that come sooner than the request's interval on this clock.
        location.setElapsedRealtimeNanos(time * 1000000);
        return location;
    }

    @Test
    public void fixesReachObserverUntilLocationStops() {
        startLocation();
        // The fixes are 1877 ms apart on the elapsed clock, which is more than the 1000 ms
        // interval, so both are delivered.
        send(fix(39.908823, 116.397470, 0, 1700000000123L), fix(39.9, 116.4, 30, 1700000002000L));

        assertEquals(2, fixes.size());
        TencentGeoLocation first = fixes.get(0);
        assertEquals(39.908823, first.getLocation().getLatitude(), 1e-9);
        assertEquals(116.397470, first.getLocation().getLongitude(), 1e-9);
        assertEquals(1700000000123L, first.getLocation().getTime());
        assertEquals(TencentLocationListener.ERROR_OK, first.getStatus());
        // The last location is the very object last handed to the observer, not a copy.
        assertSame(fixes.get(1), adapter.getLasTencentLocation());

        adapter.stopCommonLocation();
        awaitListeners(0);
        // No wait is used here, because no delivery is expected once no listener is left.
        gps.simulateLocation(fix(39.8, 116.3, 0, 1700000004000L));
        assertEquals(2, fixes.size());
    }

    @Test
    public void nmeaSentencesAndGnssStatusReachObserver() {
        startLocation();
        // A GGA sentence that must reach the observer unchanged.
        String sentence = "$GPGGA,120000.00,3954.25,N,11624.44,E,1,08,0.9,50.0,M,,M,,*47";
        gps.simulateNmeaMessage(sentence, 1700000000000L);
        // One GPS satellite is enough to check that the status object is passed through.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 7, 38, 45, 120, true, true, true, false, 0, false, 0)
                .build();
        gps.simulateGnssStatus(status);
        // Both values arrive asynchronously, so the test waits for both before asserting either.
        MainLooper.await(() -> nmea.size() == 1 && gnss.size() == 1);
        assertEquals(sentence, nmea.get(0));
        // The GNSS info wraps the same status instance rather than a rebuilt one.
        assertSame(status, gnss.get(0).getGnssInfo());
    }

    @Test
    public void wgs84ToGcj02ShiftsPointsInChinaOnly() {
        double[] gcj = new double[2];
        // A point in Beijing is shifted by more than 100 m but less than 1000 m.
        assertTrue(TencentLocationAdapter.wgs84ToGcj02(new double[] {39.9042, 116.4074}, gcj));
        float[] metres = new float[1];
        Location.distanceBetween(39.9042, 116.4074, gcj[0], gcj[1], metres);
        assertTrue(metres[0] > 100 && metres[0] < 1000);

        // A point outside China still returns true but is copied through exactly, with zero
        // tolerance.
        assertTrue(TencentLocationAdapter.wgs84ToGcj02(new double[] {48.8584, 2.2945}, gcj));
        assertEquals(48.8584, gcj[0], 0);
        assertEquals(2.2945, gcj[1], 0);
        // An input with only one coordinate is rejected with false.
        assertFalse(TencentLocationAdapter.wgs84ToGcj02(new double[] {39.9042}, gcj));
    }

    @Test
    public void providerSwitchedOffReachesPermissionObserver() {
        List<TencentLocationPermission> statuses = new CopyOnWriteArrayList<>();
        adapter.addLocationPermissionObserver(new TencentLocationPermissionObserver() {
            @Override
            public void onLocationPermissionChanged(TencentLocationPermission status) {
                statuses.add(status);
            }
        });
        startLocation();

        // Switching the provider off must reach the permission observer with the provider's name
        // and STATUS_DISABLED.
        gps.setProviderEnabled(GPS, false);
        MainLooper.await(() -> statuses.size() == 1);
        assertEquals(GPS, statuses.get(0).getName());
        assertEquals(TencentLocationListener.STATUS_DISABLED, statuses.get(0).getStatus());
    }

    @Test
    public void directionsReachObserverUntilListeningStops() {
        List<TencentLocationDirection> directions = new CopyOnWriteArrayList<>();
        adapter.addDirectionObserver(new TencentLocationDirectionObserver() {
            @Override
            public void onLocationDirectionChanged(TencentLocationDirection direction) {
                directions.add(direction);
            }
        });
        // Listening for direction registers its own GPS listener; the heading comes from the fix's
        // bearing of 90.
        adapter.startListenerDirection();
        awaitListeners(1);
        gps.simulateLocation(fix(39.9, 116.4, 90, 1700000000000L));
        MainLooper.await(() -> directions.size() == 1);
        assertEquals(90, directions.get(0).getDirection(), 1e-9);

        // Low-power mode stops headings and leaving it starts them again, once.
        adapter.startLowPowerMode();
        adapter.removeLowPowerMode();
        // Headings are handled on the adapter's own looper, so it must be drained before and after
        // each simulated fix.
        idleLocationThread();
        gps.simulateLocation(fix(39.9, 116.4, 120, 1700000002000L));
        idleLocationThread();
        assertEquals(2, directions.size());

        adapter.stopListenerDirection();
        // After stopping, a fix with bearing 180 must add nothing, leaving the count at 2.
        idleLocationThread();
        gps.simulateLocation(fix(39.9, 116.4, 180, 1700000004000L));
        idleLocationThread();
        assertEquals(2, directions.size());
    }

    /** Waits until the adapter's location thread, where headings arrive, has run what it was sent. */
    private static void idleLocationThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Picks out the adapter's location thread by its name; every other looper is left
            // alone.
            if ("LocationService".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void cachedLocationStreamHoldsMovedFixesAsGps() {
        startLocation();
        // The second fix stands where the first did, so only the first and third are cached.
        send(fix(39.908823, 116.397470, 0, 1700000000123L),
                fix(39.908823, 116.397470, 10, 1700000002000L),
                fix(39.91, 116.4, 45, 1700000004000L));

        // Values are scaled integers: 39.908823 degrees becomes 39908823, 12.5 m becomes 12500, 10
        // m/s becomes 36, and 1700000000123 ms is truncated to 1700000000 s.
        List<Gps> cached = cachedGps();
        assertEquals(2, cached.size());
        Gps gps0 = cached.get(0);
        assertEquals(39908823, gps0.lat);
        assertEquals(116397470, gps0.lon);
        assertEquals(12500, gps0.gps_acc);
        assertEquals(36, gps0.gps_speed);
        assertEquals(1700000000L, gps0.gps_timestamp);
        // A bearing of 0 is stored as -1, while the third fix's bearing of 45 is kept as it is.
        assertEquals(-1, gps0.gps_dir);
        assertEquals(3, gps0.src_type);
        assertEquals(45, cached.get(1).gps_dir);
        assertEquals(39910000, cached.get(1).lat);
    }

    @Test
    public void fullCacheDropsOldestFixAndSignalCountsAsLastFix() {
        startLocation();
        // Sends 71 fixes for i from 0 to 70, each 0.001 degrees further north and 2000 ms apart,
        // so each one counts as a move.
        for (int i = 0; i <= 70; i++) {
            send(fix(39 + i / 1000.0, 116, 0, 1700000000000L + i * 2000L));
        }
        assertEquals(70, cachedGps().size());
        // The cache holds 70 fixes, so the first at 39.000 was dropped and the oldest kept is
        // 39.001.
        assertEquals(39001000, cachedGps().get(0).lat);

        // A fix at the place of the signal given from outside is not cached again.
        LocationSignal signal = new LocationSignal();
        signal.setLatitude(40);
        signal.setLongitude(117);
        // The external signal becomes the last location, so the next fix at the same spot counts
        // as unmoved.
        adapter.setLocationSignal(signal);
        assertEquals(40, adapter.getLasTencentLocation().getLocation().getLatitude(), 0);
        send(fix(40, 117, 0, 1700000200000L));
        // The size stays at 70 and the newest entry is still 39.070, which shows the fix at 40,
        // 117 was not added.
        assertEquals(70, cachedGps().size());
        assertEquals(39070000, cachedGps().get(69).lat);
    }

    private List<Gps> cachedGps() {
        LocationInfo info = new LocationInfo();
        // The cached stream is Base64 text; once decoded, it is read back as a JCE LocationInfo
        // whose gps list holds the cached fixes.
        info.readFrom(new JceInputStream(Base64.decode(adapter.getCachedLocationStream(), Base64.DEFAULT)));
        return info.gps;
    }

    @Test
    public void setDeviceIdStoresIdsAndRejectsUnknownTypes() {
        // A QIMEI value is split at the semicolon, the first part stored as the 16 form and the
        // second as the 36 form.
        TencentLocationAdapter.setDeviceId(app, new Pair<>(TencentLocationAdapter.TYPE_QIMEI, "q16;q36"));
        TencentLocationAdapter.setDeviceId(app, new Pair<>(TencentLocationAdapter.TYPE_OAID, "oa"));
        SharedPreferences prefs = app.getSharedPreferences("LocationSDK", Context.MODE_PRIVATE);
        assertEquals("q16", prefs.getString("location_qimei_16", null));
        assertEquals("q36", prefs.getString("location_qimei_36", null));
        assertEquals("oa", prefs.getString("location_oaid", null));

        // A type the adapter does not know, here "imei", is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> TencentLocationAdapter.setDeviceId(app, new Pair<>("imei", "x")));
    }

    @Test
    public void initRouteMatchReturnsMatcherHandles() {
        TencentFusionLocHandler handler = adapter.initRouteMatch(app, new LocationConfig());
        // The NPD handle must be non-zero, must match the adapter's own, and must differ from the
        // route-match handle.
        assertNotEquals(0, handler.getNpdHandler());
        assertEquals(adapter.getNPDHandler(), handler.getNpdHandler());
        assertNotEquals(handler.getRouteMatchHandler(), handler.getNpdHandler());
    }

    @Test
    public void refusesNullContextAndObserversAfterDestroy() {
        adapter.destroyAdapter();
        // getInstance refuses a null context even when no instance exists.
        assertThrows(IllegalArgumentException.class, () -> TencentLocationAdapter.getInstance(null));
        // A destroyed adapter refuses new observers by returning false rather than throwing.
        assertFalse(adapter.addDirectionObserver(new TencentLocationDirectionObserver() {
            @Override
            public void onLocationDirectionChanged(TencentLocationDirection direction) {
            }
        }));
        // Fetches a new instance so that tearDown has an adapter to destroy.
        adapter = TencentLocationAdapter.getInstance(app);
    }
}
