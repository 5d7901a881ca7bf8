/*
 * Mutable bean for a driving route reply: status, message, request id and the list of routes, set
 * and returned without checks or copies.
 */
package com.tencent.map.navi.agent.routes.beans;

import java.util.List;

/**
 * Driving route answer.
 */
public class DrivingRouteRsp {

    private int status;
    private String message;
    /**
     * Spelled requestID, so the accessor is getRequestID, unlike getRequestId in RegeoRsp and
     * SugRsp.
     */
    private String requestID;
    private List<DrivingRouteData> routes;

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

    public List<DrivingRouteData> getRoutes() {
        return routes;
    }

    public void setRoutes(List<DrivingRouteData> routes) {
        this.routes = routes;
    }
}
