package com.tencent.map.carpreview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.tencent.map.carpreview.nearby.beans.NearbyBean;
import com.tencent.map.carpreview.tencentcarpreview.R;
import com.tencent.map.carpreview.utils.CarIconProvider;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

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

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A driver as NearbyCarsFetcher builds it: at the track's first point, polyline as lat,lng pairs. */
    private static NearbyBean.DriversBean driver(String id, String type, Double... polyline) {
        NearbyBean.DriversBean bean = new NearbyBean.DriversBean();
        bean.setId(id);
        bean.setVehicleTypes(type);
        bean.setSlat(polyline[0]);
        bean.setSlng(polyline[1]);
        bean.setPolyline(Arrays.asList(polyline));
        return bean;
    }

    private static ArrayList<NearbyBean.DriversBean> list(NearbyBean.DriversBean... drivers) {
        return new ArrayList<>(Arrays.asList(drivers));
    }

    private static CarIconProvider icons(String type, int res) {
        HashMap<String, Integer> map = new HashMap<>();
        map.put(type, res);
        return new CarIconProvider(map);
    }

    private static void assertAt(double lat, double lng, LatLng p) {
        assertEquals(lat, p.latitude, 1e-5);
        assertEquals(lng, p.longitude, 1e-5);
    }

    @Test
    public void mapTopRatioPutsPinAndCameraCentreAtThatHeight() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.map_top_ratio, "0.3").build();
        TencentCarsMap map = new TencentCarsMap(activity, attrs);
        activity.setContentView(map);
        shadowOf(Looper.getMainLooper()).idle();

        View pin = (View) map.findViewById(R.id.center_point_marker_view).getParent();
        assertTrue(map.getHeight() > 0);
        assertEquals(map.getHeight() * 0.3, pin.getTop() + pin.getHeight() / 2.0, 1.0);
        assertEquals(0.3f, map.getTencentMap().getCameraCenterProportionY(), 0f);
    }

    @Test
    public void carsMoveAlongTheirTrackTurnedToTheirHeadingAndLeaveWhenGone() {
        TencentCarsMap map = new TencentCarsMap(activity);
        map.setTypeResHelper(icons("1", R.mipmap.car));
        // a: north 0.01 degrees, then east 0.01 degrees (legs of equal length at the equator)
        NearbyBean.DriversBean a = driver("a", "1", 0.0, 0.0, 0.01, 0.0, 0.01, 0.01);
        NearbyBean.DriversBean b = driver("b", "1", 0.02, 0.02, 0.02, 0.03);
        map.onNearbyDataSu(list(a, b));

        Marker ma = map.carMarkers.get(a);
        Marker mb = map.carMarkers.get(b);
        assertEquals(2, map.getTencentMap().getMarkers().size());
        assertAt(0.0, 0.0, ma.getPosition());
        assertAt(0.02, 0.02, mb.getPosition());

        // The track takes 500 s: a quarter in, a is halfway up its first leg, heading north.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        assertAt(0.005, 0.0, ma.getPosition());
        assertEquals(0f, ma.getRotation(), 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(250));
        assertAt(0.01, 0.005, ma.getPosition());
        assertEquals(90f, ma.getRotation(), 0.5f);

        // A later data set without b drops b's marker, and b stops moving.
        map.onNearbyDataSu(list(a));
        assertTrue(mb.isRemoved());
        assertEquals(Arrays.asList(ma), map.getTencentMap().getMarkers());
        LatLng left = mb.getPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertSame(left, mb.getPosition());
    }

    @Test
    public void typeResHelperReIconsMarkersAndUnknownTypesGetTheBuiltInCar() {
        TencentCarsMap map = new TencentCarsMap(activity);
        map.setTypeResHelper(icons("1", android.R.drawable.star_on));
        NearbyBean.DriversBean known = driver("k", "1", 0.0, 0.0, 0.0, 0.01);
        NearbyBean.DriversBean unknown = driver("u", "7", 0.0, 0.0, 0.0, 0.01);
        map.onNearbyDataSu(list(known, unknown));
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
        map.setTypeResHelper(CarIconProvider.fromConfigs(configs));
        assertSame(bitmap, map.carMarkers.get(known).getIcon().getBitmap());
        assertEquals(R.mipmap.car, map.carMarkers.get(unknown).getIcon().getResId());

        NearbyBean.DriversBean still = driver("s", "1", 0.0, 0.0, 0.0, 0.01);
        map.onNearbyDataSu(list(known, unknown, still));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotSame(still.getStartPoi(), map.carMarkers.get(still).getPosition());
        assertEquals(0f, map.carMarkers.get(still).getRotation(), 0f);
        assertEquals(90f, map.carMarkers.get(unknown).getRotation(), 0.5f);
    }

    @Test
    public void poiSetsTheCentreAndThePinHidesAndShows() {
        TencentCarsMap map = new TencentCarsMap(activity);
        LatLng poi = new LatLng(39.9, 116.4);
        map.setPoi(poi);
        assertSame(poi, map.getCentrePoi());

        View pin = (View) map.findViewById(R.id.center_point_marker_view).getParent();
        map.hidePoiMaker();
        assertEquals(View.GONE, pin.getVisibility());
        map.showPoiMaker();
        assertEquals(View.VISIBLE, pin.getVisibility());
    }
}
