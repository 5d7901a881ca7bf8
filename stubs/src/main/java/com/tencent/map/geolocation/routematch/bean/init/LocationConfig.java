// Stand-in for the route matcher's start settings; the stand-in matcher reads none.
package com.tencent.map.geolocation.routematch.bean.init;

public class LocationConfig {
}
