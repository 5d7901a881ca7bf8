// Stand-in for the navigation SDK's route search result.
package com.tencent.map.navi.data;

import java.util.ArrayList;

public class CalcRouteResult {

    private int errorCode;
    private String errorMsg;
    private ArrayList<RouteData> routes;
    private boolean searchByRouteIDWorking; // true when the search answered with the route id the options asked for

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ArrayList<RouteData> getRoutes() {
        return routes;
    }

    public void setRoutes(ArrayList<RouteData> routes) {
        this.routes = routes;
    }

    public boolean isSearchByRouteIDWorking() {
        return searchByRouteIDWorking;
    }

    public void setSearchByRouteIDWorking(boolean searchByRouteIDWorking) {
        this.searchByRouteIDWorking = searchByRouteIDWorking;
    }
}
