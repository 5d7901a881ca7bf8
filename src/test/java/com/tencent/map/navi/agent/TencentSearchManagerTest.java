/*
 * Exercises TencentSearchManager against a local stub server, checking suggestion,
 * reverse-geocode, driving and walking searches end to end. setUp starts the server on a free
 * port, points every ApiUrls endpoint at it, then init runs the static init, waits for the
 * server's config, and attaches listeners. Each listener stores a success in result[0] or an error
 * code in result[1], and awaitResult idles the main looper until either slot is set. Route
 * listeners also append to routeAnswers, so answers that overwrite each other in result can still
 * be counted.
 */
package com.tencent.map.navi.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.tencent.map.navi.agent.config.SearchConfigUtils;
import com.tencent.map.navi.agent.constant.ApiUrls;
import com.tencent.map.navi.agent.data.POIInfo;
import com.tencent.map.navi.agent.data.SearchLatLng;
import com.tencent.map.navi.agent.regeo.RegeoOptions;
import com.tencent.map.navi.agent.regeo.beans.RegeoRsp;
import com.tencent.map.navi.agent.regeo.interfaces.RegeoListener;
import com.tencent.map.navi.agent.routes.DrivingOptions;
import com.tencent.map.navi.agent.routes.WalkingOptions;
import com.tencent.map.navi.agent.routes.beans.DrivingRouteData;
import com.tencent.map.navi.agent.routes.beans.DrivingRouteRsp;
import com.tencent.map.navi.agent.routes.beans.WalkingRouteData;
import com.tencent.map.navi.agent.routes.beans.WalkingRouteRsp;
import com.tencent.map.navi.agent.routes.interfaces.DrivingRouteListener;
import com.tencent.map.navi.agent.routes.interfaces.WalkingRouteListener;
import com.tencent.map.navi.agent.sug.SugOptions;
import com.tencent.map.navi.agent.sug.beans.SugRsp;
import com.tencent.map.navi.agent.sug.interfaces.SugListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.LocalServer;
import testsupport.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class TencentSearchManagerTest {

    private LocalServer server;
    private TencentSearchManager manager;
    /**
     * Slot 0 holds the latest success response and slot 1 the latest error code, shared by all
     * four listeners; nothing clears them, so a test awaiting a second answer must null the slot
     * the first one filled.
     */
    private final Object[] result = new Object[2];
    /**
     * Only the route listeners add here, so its size counts every route answer even when a later
     * one overwrites result[0].
     */
    private final List<Object> routeAnswers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the server bind a free port; baseUrl then reports the address actually
        // used.
        server = LocalServer.start(0);
        String base = server.baseUrl();
        // These static URLs must be set before init, because init fetches the interface config
        // from interfaceConfigUrl.
        ApiUrls.interfaceConfigUrl = base + "/agent/interface_config?";
        ApiUrls.suggestionUrl = base + "/ws/place/v1/suggestion?";
        ApiUrls.geocoderUrl = base + "/ws/geocoder/v1/?";
        ApiUrls.drivingUrl = base + "/ws/direction/v1/driving/?";
        ApiUrls.walkingUrl = base + "/ws/direction/v1/walking/?";
        // Passing the server's own secret makes requests pass its check;
        // aWrongSecretGetsTheServersStatus calls init again with another secret.
        init(server.settings.secret);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Inits as an app does and waits until the server's config is cached. */
    private void init(String secret) {
        TencentSearchManager.init(RuntimeEnvironment.getApplication(), server.settings.key, secret);
        // page_size 3 is the server's value rather than the built-in 15, so this only holds once
        // the fetched config has replaced the built-in one.
        MainLooper.await(() -> SearchConfigUtils.loadFuncConfig("suggestion").defaultArgs.stream()
                .anyMatch(arg -> arg.argName.equals("page_size") && arg.argValue.equals("3")));
        // The manager is built after the config is cached, so its first request already sees the
        // server's defaults.
        manager = new TencentSearchManager(RuntimeEnvironment.getApplication());
        manager.setSugListener(new SugListener() {
            @Override
            public void onSuccess(SugRsp sugRsp) {
                result[0] = sugRsp;
            }

            @Override
            public void onError(int code, String message) {
                result[1] = code;
            }
        });
        manager.setRegeoListener(new RegeoListener() {
            @Override
            public void onSuccess(RegeoRsp rsp) {
                result[0] = rsp;
            }

            @Override
            public void onError(int code, String message) {
                result[1] = code;
            }
        });
        manager.setDrivingRouteListener(new DrivingRouteListener() {
            @Override
            public void onSuccess(DrivingRouteRsp rsp) {
                result[0] = rsp;
                routeAnswers.add(rsp);
            }

            @Override
            public void onError(int code, String message) {
                result[1] = code;
            }
        });
        manager.setWalkingRouteListener(new WalkingRouteListener() {
            @Override
            public void onSuccess(WalkingRouteRsp rsp) {
                result[0] = rsp;
                routeAnswers.add(rsp);
            }

            @Override
            public void onError(int code, String message) {
                result[1] = code;
            }
        });
    }

    /**
     * Returns the success object if one arrived, otherwise the boxed error code, which is why
     * error tests compare it with an int.
     */
    private Object awaitResult() {
        MainLooper.await(() -> result[0] != null || result[1] != null);
        return result[0] != null ? result[0] : result[1];
    }

    /**
     * Location.distanceBetween writes the distance in metres into out[0]; tests use it as the
     * reference for the server's distances.
     */
    private static float metres(SearchLatLng a, SearchLatLng b) {
        float[] out = new float[1];
        Location.distanceBetween(a.getLat(), a.getLng(), b.getLat(), b.getLng(), out);
        return out[0];
    }

    @Test
    public void initFetchesTheConfigThatTheNextRequestUses() {
        // The server's config asks for pages of 3; the built-in one for 15.
        manager.getSug(new SugOptions().setKeyword("北京").setRegion("北京"));
        SugRsp rsp = (SugRsp) awaitResult();
        assertEquals(0, rsp.getStatus());
        // Count is the total number of matches, 5, while the list holds only one page of 3,
        // showing the server's page_size took effect.
        assertEquals(5, rsp.getCount());
        assertEquals(3, rsp.getPoiInfoList().size());
    }

    @Test
    public void sugListsMatchingPlacesNearestFirstWithTheirChildren() {
        SearchLatLng west = new SearchLatLng(39.894910, 116.321790);
        manager.getSug(new SugOptions().setKeyword("北京").setRegion("北京").setLocation(west));
        List<POIInfo> pois = ((SugRsp) awaitResult()).getPoiInfoList();
        assertEquals("北京西站", pois.get(0).getTitle());
        // The nearest match lies at the search location itself, so its distance is exactly 0.
        assertEquals(0, pois.get(0).getDistance());
        assertEquals(2, pois.get(0).getSubPoiList().size());
        assertEquals("p1", pois.get(0).getSubPoiList().get(0).getParentId());
        for (int i = 1; i < pois.size(); i++) {
            assertTrue(pois.get(i).getTitle().contains("北京"));
            assertTrue(pois.get(i).getDistance() >= pois.get(i - 1).getDistance());
            // The tolerance is 1% of the reported distance, e.g. ±50 m for a place 5000 m away.
            assertEquals(metres(west, pois.get(i).getLocation()), pois.get(i).getDistance(), 0.01 * pois.get(i).getDistance());
        }
    }

    @Test
    public void regeoGivesTheAddressAndThePlacesAroundThePoint() {
        SearchLatLng point = new SearchLatLng(39.979650, 116.313800);
        RegeoOptions options = new RegeoOptions().setSearchLatLng(point);
        manager.getRegeo(options);
        RegeoRsp.RegeoInfo info = ((RegeoRsp) awaitResult()).getRegeoInfo();
        assertEquals("北京市海淀区中关村大街27号", info.getAddress());
        assertEquals("中关村大街", info.getAddressComponent().getStreet());
        assertEquals("110108", info.getAdcode());
        // The answer echoes the asked point, so the latitudes must match to 1e-9.
        assertEquals(point.getLat(), info.getLocation().getLat(), 1e-9);
        // ad_info's own location is the district's, not the asked point.
        assertNotEquals(point.getLat(), info.getAdInfo().getLocation().getLat(), 1e-4);
        // The server's "rgeoc" config widens the radius to 1000 m: three places, nearest first.
        List<POIInfo> pois = info.getPoiInfoList();
        assertEquals(3, pois.size());
        assertEquals("中关村广场", pois.get(0).getTitle());
        assertTrue(pois.get(0).isInner());
        // A third place beyond 500 m confirms that the wider 1000 m radius from the config was
        // applied.
        assertTrue(pois.get(2).getDistance() > 500);
    }

    @Test
    public void regeoReadsADistrictWithoutItsOwnLocation() {
        // This route answers with an ad_info that has only an adcode and no location, so parsing
        // must cope with the missing field.
        server.route("/ws/geocoder/bare/", request -> "{\"status\":0,\"result\":{\"ad_info\":{\"adcode\":\"110108\"}}}");
        ApiUrls.geocoderUrl = server.baseUrl() + "/ws/geocoder/bare/?";
        manager.getRegeo(new RegeoOptions().setSearchLatLng(new SearchLatLng(39.9, 116.3)));
        assertEquals("110108", ((RegeoRsp) awaitResult()).getRegeoInfo().getAdcode());
    }

    @Test
    public void drivingRouteIsTheStraightLineWithItsTraffic() {
        SearchLatLng from = new SearchLatLng(39.894910, 116.321790);
        SearchLatLng to = new SearchLatLng(39.902800, 116.427100);
        manager.getDriving(new DrivingOptions().setFrom(from).setTo(to));
        DrivingRouteData route = ((DrivingRouteRsp) awaitResult()).getRoutes().get(0);
        List<SearchLatLng> points = route.getPoints();
        assertEquals(from.getLat(), points.get(0).getLat(), 1e-6);
        assertEquals(to.getLng(), points.get(points.size() - 1).getLng(), 1e-6);
        assertEquals(metres(from, to), route.getDistance(), 0.01 * route.getDistance());
        // The duration is the distance divided by 600 and rounded, e.g. 9000 gives 15.
        assertEquals(Math.round(route.getDistance() / 600.0), route.getDuration());
        // A single traffic item covers the whole line, from point index 0 to the last index.
        assertEquals(0, route.getTrafficItems().get(0).getFrom());
        assertEquals(points.size() - 1, route.getTrafficItems().get(0).getTo());
    }

    @Test
    public void walkingRouteIsTheStraightLineAtWalkingSpeed() {
        SearchLatLng from = new SearchLatLng(39.979600, 116.313800);
        SearchLatLng to = new SearchLatLng(39.983700, 116.308900);
        manager.getWalking(new WalkingOptions().setFrom(from).setTo(to));
        WalkingRouteData route = ((WalkingRouteRsp) awaitResult()).getRoutes().get(0);
        assertEquals(to.getLat(), route.getPoints().get(route.getPoints().size() - 1).getLat(), 1e-6);
        assertEquals(metres(from, to), route.getDistance(), 0.01 * route.getDistance());
        // Walking uses 80 instead of 600, e.g. 800 gives 10.
        assertEquals(Math.round(route.getDistance() / 80.0), route.getDuration());
    }

    @Test
    public void overlappingRouteSearchesEachCallBack() {
        SearchLatLng from = new SearchLatLng(39.979600, 116.313800);
        SearchLatLng to = new SearchLatLng(39.983700, 116.308900);
        manager.getDriving(new DrivingOptions().setFrom(from).setTo(to));
        manager.getWalking(new WalkingOptions().setFrom(from).setTo(to));
        // Both searches are in flight at once; result alone could not show this, because the
        // second answer overwrites the first.
        MainLooper.await(() -> routeAnswers.size() == 2);
    }

    @Test
    public void aWrongSecretGetsTheServersStatus() {
        init("not-the-secret");
        manager.getSug(new SugOptions().setKeyword("北京").setRegion("北京"));
        // 111 is the status the server returns when the signature does not match, passed on as the
        // error code.
        assertEquals(111, awaitResult());
        // The first error is still in result[1]; without this reset, awaitResult would return it
        // at once.
        result[1] = null;
        manager.getRegeo(new RegeoOptions().setSearchLatLng(new SearchLatLng(39.9, 116.3)));
        assertEquals(111, awaitResult());
    }

    @Test
    public void aWrongKeysConfigAnswerLeavesSearchesAnswering() {
        // The config answer for a wrong key has an empty result object, not the array.
        TencentSearchManager.init(RuntimeEnvironment.getApplication(), "not-the-key", server.settings.secret);
        // For a wrong key the config answer's result is an empty object, so the cached suggestion
        // config becomes null rather than staying as before.
        MainLooper.await(() -> SearchConfigUtils.loadFuncConfig("suggestion") == null);
        manager.getSug(new SugOptions().setKeyword("北京").setRegion("北京"));
        // Even with no cached config, the search still reaches the server and reports its status,
        // 311.
        assertEquals(311, awaitResult());
    }

    @Test
    public void requestsWithTheServerDownFailWith1002() {
        // With the server stopped, every request fails to connect, which the manager reports as
        // 1002.
        server.stop();
        manager.getDriving(new DrivingOptions().setFrom(new SearchLatLng(39.9, 116.3)).setTo(new SearchLatLng(39.95, 116.4)));
        assertEquals(1002, awaitResult());
        // The driving searcher field stays set after the failure, so later searches can reuse it.
        assertNotNull(manager.drivingSearcher);
        result[1] = null;
        manager.getSug(new SugOptions().setKeyword("北京").setRegion("北京"));
        assertEquals(1002, awaitResult());
        result[1] = null;
        manager.getRegeo(new RegeoOptions().setSearchLatLng(new SearchLatLng(39.9, 116.3)));
        assertEquals(1002, awaitResult());
    }
}
