/*
 * Holds the base endpoint URLs, each ending in "?", to which the clients append their sorted query
 * parameters and a closing sig value.
 */
package com.tencent.map.navi.agent.constant;

public class ApiUrls {

    public static String suggestionUrl = "https://apis.map.qq.com/ws/place/v1/suggestion?";

    public static String geocoderUrl = "https://apis.map.qq.com/ws/geocoder/v1/?";

    public static String interfaceConfigUrl = "https://tspapi.map.qq.com/agent/interface_config?";

    public static String drivingUrl = "https://apis.map.qq.com/ws/direction/v1/driving/?";

    public static String walkingUrl = "https://apis.map.qq.com/ws/direction/v1/walking/?";

}
