/*
 * Mutable bean for a walking route reply, shaped like DrivingRouteRsp but holding
 * WalkingRouteData; status, message, request id and routes are stored as given.
 */
package com.tencent.map.navi.agent.routes.beans;

import java.util.List;

/**
 * Walking route answer.
 */
public class WalkingRouteRsp {

    private int status;
    private String message;
    private String requestID;
    /**
     * The getter returns the stored list itself, which is null when the reply was never given
     * routes.
     */
    private List<WalkingRouteData> routes;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public List<WalkingRouteData> getRoutes() {
        return routes;
    }

    public void setRoutes(List<WalkingRouteData> routes) {
        this.routes = routes;
    }
}
