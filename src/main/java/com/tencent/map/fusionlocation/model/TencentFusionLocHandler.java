package com.tencent.map.fusionlocation.model;

/**
 * The two handles the route matcher's init returns: the matcher's own and the NPD one.
 */
public class TencentFusionLocHandler {

    /**
     * Both handles are fixed at construction; a new pair of handles needs a new object.
     */
    private final long routeMatchHandler;
    private final long npdHandler;

    public TencentFusionLocHandler(long routeMatchHandler, long npdHandler) {
        this.routeMatchHandler = routeMatchHandler;
        this.npdHandler = npdHandler;
    }

    public long getRouteMatchHandler() {
        return routeMatchHandler;
    }

    public long getNpdHandler() {
        return npdHandler;
    }
}
