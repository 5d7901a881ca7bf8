/*
 * Maps car-type keys to CarTypeConfig entries and turns them into map marker icons and rotation
 * flags. Configs come either ready-made through fromConfigs or built from plain resource ids by
 * the public constructor. When a key is unknown, both lookups fall back to the default car
 * drawable and to rotating.
 */
package com.tencent.map.carpreview.utils;

import android.graphics.Bitmap;

import com.tencent.map.carpreview.CarTypeConfig;
import com.tencent.map.carpreview.tencentcarpreview.R;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;

public class CarIconProvider {

    /**
     * Read by both lookups; fromConfigs stores the caller's map reference as is.
     */
    private HashMap<String, CarTypeConfig> configs;

    public static CarIconProvider fromConfigs(HashMap<String, CarTypeConfig> configs) {
        CarIconProvider provider = new CarIconProvider();
        provider.configs = configs;
        return provider;
    }

    public CarIconProvider(HashMap<String, Integer> res) {
        HashMap<String, CarTypeConfig> configs = new HashMap<>();
        // Each resource id becomes a config holding only that id, so its bitmap stays unset and
        // getCarIcon takes the resource path.
        for (String type : res.keySet()) {
            CarTypeConfig config = new CarTypeConfig();
            config.setRes(res.get(type));
            configs.put(type, config);
        }
        this.configs = configs;
    }

    private CarIconProvider() {

    }

    public BitmapDescriptor getCarIcon(String key) {
        CarTypeConfig config = configs.get(key);
        if (config == null) {
            return BitmapDescriptorFactory.fromResource(R.mipmap.car);
        }

        // A bitmap set on the config wins over its resource id; with neither set, null is returned
        // rather than the default icon.
        BitmapDescriptor bitmapDescriptor = null;
        Bitmap iconBitmap = config.getCarIconBitmap();
        if (iconBitmap != null) {
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(iconBitmap);
        } else {
            Integer res = config.getRes();
            if (res != null) {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(res);
            }
        }
        return bitmapDescriptor;
    }

    public boolean shouldRotate(String key) {
        CarTypeConfig config = configs.get(key);
        if (config == null) {
            return true;
        }
        return config.isWillRotate();
    }
}
