package com.tencent.map.carpreview;

import android.content.Context;

/**
 * Holds the app's context, which NearbyCarsFetcher reads for the key and the device id. The app
 * sets it before the first query.
 */
public class PreviewMapManager {

    /**
     * Static, so every fetcher in the process reads this one context.
     */
    public static Context context;
}
