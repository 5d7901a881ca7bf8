package com.tencent.map.carpreview.config;

/**
 * Not final, so the endpoint can be reassigned before a query is sent.
 */
public class ApiConfig {

    /**
     * Nearby-cars service, without a trailing "?" (NearbyCarsFetcher adds it); its path is the one
     * the fetcher signs.
     */
    public static String baseUrl = "https://apis.map.qq.com/ws/tls/v1/lbs/nearby";
}
