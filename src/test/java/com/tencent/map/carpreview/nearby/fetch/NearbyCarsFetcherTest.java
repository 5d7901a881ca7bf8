package com.tencent.map.carpreview.nearby.fetch;

import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.tencent.map.carpreview.PreviewMapManager;
import com.tencent.map.carpreview.nearby.beans.NearbyParam;
import com.tencent.map.carpreview.ui.TencentCarsMap;
import com.tencent.map.carpreview.utils.CarPreviewException;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearbyCarsFetcherTest {

    /** What an app asks for: cars of the given types within radius metres, optionally signed. */
    static class Param implements NearbyParam {
        List<String> types = Arrays.asList("1");
        int radius = 1000;
        String secret;

        @Override public String getKey() { return null; }
        @Override public int getCity() { return 110000; }
        @Override public int getCarsCount() { return 10; }
        @Override public int getRadius() { return radius; }
        @Override public List<String> getCarsType() { return types; }
        @Override public boolean mock() { return false; }
        @Override public boolean isWebServiceKey() { return secret != null; }
        @Override public String getWebServiceKey() { return secret; }
        @Override public boolean isNearByShow() { return true; }
        @Override public int getTimeDelta() { return 0; }
    }

    @Test
    public void queryWithoutKeyInManifestThrows() {
        Application app = RuntimeEnvironment.getApplication();
        PreviewMapManager.context = app;
        NearbyCarsFetcher fetcher = new NearbyCarsFetcher(new TencentCarsMap(app));
        assertThrows(CarPreviewException.class,
                () -> fetcher.query(new Param(), new LatLng(39.9, 116.4)));
    }
}
