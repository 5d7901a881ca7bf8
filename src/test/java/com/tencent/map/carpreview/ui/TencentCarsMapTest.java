/*
 * Robolectric tests for the car preview map view, run inside a live activity so that layout and
 * main-looper animation actually happen. Nearby drivers are fed in through onNearbyDataSu, and the
 * markers it keeps in carMarkers are then inspected for icon, position and rotation. Other tests
 * check that the top-ratio attribute moves both the pin and the camera centre, that track legs are
 * measured in metres, and that the centre point and pin can be set, hidden and shown. Small
 * helpers build drivers, driver lists and icon providers, so each test sets up only what it
 * checks.
 */
package com.tencent.map.carpreview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.map.carpreview.CarTypeConfig;
import com.tencent.map.carpreview.anima.projection.MercatorProjection;
import com.tencent.map.carpreview.nearby.beans.NearbyBean;
import com.tencent.map.carpreview.tencentcarpreview.R;
import com.tencent.map.carpreview.utils.CarIconProvider;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TencentCarsMapTest {

    /**
     * The activity is taken through its full lifecycle, so a view set as its content gets a real
     * size once the main looper is idled.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A driver as NearbyCarsFetcher builds it: at the track's first point, polyline as lat,lng pairs. */
    private static NearbyBean.DriversBean driver(String id, String type, Double... polyline) {
        // The polyline alternates latitude and longitude, and the start point comes from its first
        // pair, so at least two values are needed; driver("k", "1", 0.0, 0.0, 0.0, 0.01) starts at
        // (0, 0) and its track ends at (0, 0.01), which is due east.
        NearbyBean.DriversBean bean = new NearbyBean.DriversBean();
        bean.setId(id);
        bean.setVehicleTypes(type);
        bean.setSlat(polyline[0]);
        bean.setSlng(polyline[1]);
        bean.setPolyline(Arrays.asList(polyline));
        return bean;
    }

    private static ArrayList<NearbyBean.DriversBean> list(NearbyBean.DriversBean... drivers) {
        // Copies into a resizable ArrayList, the list type onNearbyDataSu is handed in these
        // tests.
        return new ArrayList<>(Arrays.asList(drivers));
    }

    private static CarIconProvider icons(String type, int res) {
        // Maps exactly one vehicle type to a drawable, so every other type has no entry in the
        // provider.
        HashMap<String, Integer> map = new HashMap<>();
        map.put(type, res);
        return new CarIconProvider(map);
    }

    @Test
    public void mapTopRatioPutsPinAndCameraCentreAtThatHeight() {
        // Builds the attribute set as inflated XML would supply it, with the pin placed at 30% of
        // the view's height.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.map_top_ratio, "0.3").build();
        TencentCarsMap map = new TencentCarsMap(activity, attrs);
        activity.setContentView(map);
        // Runs the pending layout pass; without it the height is zero and both position checks
        // below would be meaningless.
        shadowOf(Looper.getMainLooper()).idle();

        // The marker view sits inside a parent, and it is that parent whose top, height and
        // visibility the map controls.
        View pin = (View) map.findViewById(R.id.center_point_marker_view).getParent();
        assertTrue(map.getHeight() > 0);
        // The one-pixel tolerance absorbs integer rounding of top and height; with a height of
        // 1000, the pin's centre must fall between 299 and 301.
        assertEquals(map.getHeight() * 0.3, pin.getTop() + pin.getHeight() / 2.0, 1.0);
        assertEquals(0.3f, map.getTencentMap().getCameraCenterProportionY(), 0f);
    }

    @Test
    public void typeResHelperReIconsMarkersAndUnknownTypesGetTheBuiltInCar() {
        TencentCarsMap map = new TencentCarsMap(activity);
        // Only type "1" is mapped, so the driver of type "7" must fall back to the built-in car
        // drawable.
        map.setTypeResHelper(icons("1", android.R.drawable.star_on));
        NearbyBean.DriversBean known = driver("k", "1", 0.0, 0.0, 0.0, 0.01);
        NearbyBean.DriversBean unknown = driver("u", "7", 0.0, 0.0, 0.0, 0.01);
        map.onNearbyDataSu(list(known, unknown));
        // carMarkers is keyed by the driver bean itself, so the same instances are used for the
        // lookups.
        assertEquals(android.R.drawable.star_on, map.carMarkers.get(known).getIcon().getResId());
        assertEquals(R.mipmap.car, map.carMarkers.get(unknown).getIcon().getResId());

        // A bitmap wins over a resource, and a type told not to rotate keeps its heading.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        CarTypeConfig config = new CarTypeConfig();
        config.setRes(android.R.drawable.star_off);
        config.setCarIconBitmap(bitmap);
        config.setWillRotate(false);
        HashMap<String, CarTypeConfig> configs = new HashMap<>();
        configs.put("1", config);
        // Swapping the helper alone must re-icon markers that already exist; no new driver data is
        // sent before the checks.
        map.setTypeResHelper(CarIconProvider.fromConfigs(configs));
        assertSame(bitmap, map.carMarkers.get(known).getIcon().getBitmap());
        assertEquals(R.mipmap.car, map.carMarkers.get(unknown).getIcon().getResId());

        NearbyBean.DriversBean still = driver("s", "1", 0.0, 0.0, 0.0, 0.01);
        // Reading the track as a list before the driver is handed over must not stop the car from
        // moving along it afterwards.
        still.getLatlngs(); // the track read as a list first still walks
        map.onNearbyDataSu(list(known, unknown, still));
        // Ten seconds of main-looper time lets the marker animations run along each track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // A position that is no longer the start-point object shows the non-rotating car did move.
        assertNotSame(still.getStartPoi(), map.carMarkers.get(still).getPosition());
        // willRotate is false for type "1", so this car keeps a heading of 0 even though its track
        // runs east.
        assertEquals(0f, map.carMarkers.get(still).getRotation(), 0f);
        // The unknown type rotates as usual: its track from (0, 0) to (0, 0.01) heads due east,
        // which is 90 degrees.
        assertEquals(90f, map.carMarkers.get(unknown).getRotation(), 0.5f);
    }

    @Test
    public void trackLegsAreMeasuredInMetres() {
        // 0.001 degrees of latitude is about 111.3 m.
        assertEquals(111.3, new MercatorProjection().greatCircleDistance(new LatLng(0, 0), new LatLng(0.001, 0)), 0.1);
    }

    @Test
    public void poiSetsTheCentreAndThePinHidesAndShows() {
        TencentCarsMap map = new TencentCarsMap(activity);
        LatLng poi = new LatLng(39.9, 116.4);
        map.setPoi(poi);
        // The centre is checked by identity, so getCentrePoi must return the very object passed to
        // setPoi.
        assertSame(poi, map.getCentrePoi());

        View pin = (View) map.findViewById(R.id.center_point_marker_view).getParent();
        // Hiding sets the pin's parent to GONE rather than INVISIBLE, so it takes no space in the
        // layout.
        map.hidePoiMaker();
        assertEquals(View.GONE, pin.getVisibility());
        map.showPoiMaker();
        assertEquals(View.VISIBLE, pin.getVisibility());
    }
}
