// Stand-in for the navigation SDK's car route search options (the route and session a search should keep).
package com.tencent.map.navi.car;

public class CarRouteSearchOptions {

    private String initialRouteID;
    private String initialNaviSessionID;

    public CarRouteSearchOptions() {
    }

    public String getInitialRouteID() {
        return initialRouteID;
    }

    public void setInitialRouteID(String initialRouteID) {
        this.initialRouteID = initialRouteID;
    }

    public String getInitialNaviSessionID() {
        return initialNaviSessionID;
    }

    public void setInitialNaviSessionID(String initialNaviSessionID) {
        this.initialNaviSessionID = initialNaviSessionID;
    }
}
