/*
 * Keeps the passenger side of a trip in sync with the server, on top of BaseSyncProtocol with the
 * passenger account. onCreate must run first: it builds the route-search client from the
 * delegate's key and keeps the delegate, which onStart and onStop use to attach and detach the
 * inner pull listener. Each pulled result is copied into the shared order and route managers,
 * trimmed to driver positions, and sent as one snapshot to the registered passenger listeners.
 * Route search either plans new driving routes or returns the synced ones, depending on order
 * status. Route selection updates the route manager and, when the route has a server id, asks the
 * server to switch before telling listeners.
 */
package com.tencent.map.lspassenger;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.DrivingParam;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.map.lspassenger.lsp.listener.PsgDataListener;
import com.tencent.map.lspassenger.protocol.PassengerProtocol;
import com.tencent.map.lspassenger.protocol.SearchProtocol;
import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBDriverPosition;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSDFetchedData;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.constant.ErrorCode;
import com.tencent.map.lssupport.protocol.BaseSyncProtocol;
import com.tencent.map.lssupport.protocol.OrderManager;
import com.tencent.map.lssupport.protocol.RouteManager;
import com.tencent.map.lssupport.protocol.SyncDelegate;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.ConvertUtil;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.lssupport.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class TSLPassengerManager extends BaseSyncProtocol implements PassengerProtocol {

    /**
     * Stays null until onCreate gets a non-null delegate; until then searchRoutes plans nothing.
     */
    private TencentSearch search;
    private SyncDelegate delegate;
    /**
     * One fixed instance, so onStop removes the very object that onStart added.
     */
    private final SyncDelegate.Listener pullInfoListener = new PullInfoListenerImpl();

    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    private boolean driverAllSyncDataEnabled;

    /**
     * Every manager is bound to the passenger account through the base constructor.
     */
    private TSLPassengerManager() {
        super(TLSAccount.PASSENGER);
    }

    /**
     * The holder class is initialized by the JVM on first call, so the shared instance is created
     * once, lazily, without explicit locking.
     */
    public static TSLPassengerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Each call gives a separate manager with its own state, unrelated to the shared getInstance
     * one.
     */
    public static TSLPassengerManager newInstance() {
        return new TSLPassengerManager();
    }

    @Override
    public boolean getDriverAllSyncDataEnabled() {
        return driverAllSyncDataEnabled;
    }

    @Override
    public void setDriverAllSyncDataEnabled(boolean enable) {
        driverAllSyncDataEnabled = enable;
    }

    @Override
    public void searchRoutes(TLSLatlng startPos, TLSLatlng endPos,
            DrivingParam.Policy policy, DrivingParam.Preference[] preferences,
            final SearchProtocol.OnSearchResultListener listener) {
        // Only an order in the initial or pickup status plans fresh routes from the search
        // service; any other status reuses or pulls the routes already synced for the order.
        if (getOrderManager().getUsingOrder().isInitStatus() || getOrderManager().getUsingOrder()
                .isPickUpStatus()) {
            // The extra fields ask the service for route_id and nav_session_id, which the success
            // handler copies into each built route.
            RoutePlanningParam param = new DrivingParam()
                    .policy(policy, preferences)
                    .trafficSpeed(true)
                    .setMultRoute(1)
                    .cache(true)
                    .setExtraFields(new String[]{"route_id", "nav_session_id"})
                    .fromPOI(startPos.getPoiId())
                    .from(ConvertUtil.toLatLng(startPos))
                    .to(ConvertUtil.toLatLng(endPos))
                    .toPOI(endPos.getPoiId());
            // With no search client or no listener, the request is skipped and no callback is ever
            // made.
            if (search != null && listener != null) {
                search.getRoutePlan(param, new HttpResponseListener<DrivingResultObject>() {
                    @Override
                    public void onFailure(int statusCode, String responseString,
                            Throwable throwable) {
                        listener.onFail(statusCode, responseString);
                    }

                    @Override
                    public void onSuccess(int statusCode, DrivingResultObject drivingResultObject) {
                        // A fresh manager is used so planned candidates reach only this listener
                        // and never replace the shared synced routes.
                        RouteManager manager = new RouteManager(TLSAccount.PASSENGER);
                        // A missing result or route list still reports success, with no routes
                        // added.
                        if (drivingResultObject != null && drivingResultObject.result != null
                                && drivingResultObject.result.routes != null) {
                            for (DrivingResultObject.Route route : drivingResultObject.result.routes) {
                                // The order id is read when the response arrives, and distance and
                                // duration are cast to int, dropping any fraction.
                                manager.addNewRoute().setRouteId(route.routeId)
                                        .setOrderId(getOrderManager().getOrderId())
                                        .setStartPosition(startPos)
                                        .setDestPosition(endPos)
                                        .setPoints(ConvertUtil.convertLatLngToTLS(route.polyline))
                                        .setSegments(ConvertUtil.convertStepsToSegments(route.steps))
                                        .setTrafficItems(ConvertUtil.convertTrafficSpeedToTrafficItem(route.trafficSpeeds))
                                        .setRemainingDistance((int) route.distance)
                                        .setSourceFrom(TLSAccount.PASSENGER)
                                        .setTags(ConvertUtil.convertTagsToString(route.tags))
                                        .setRemainingTime((int) route.duration)
                                        .setNaviSession(drivingResultObject.result.naviSessionId)
                                        .setRemainingTrafficCount(route.traffic_light_count);
                            }
                        }
                        listener.onSuccess(manager.getRoutes());
                    }
                });
            }
        } else {
            // Routes already held from an earlier sync are returned at once, without a network
            // call.
            List<TLSBRoute> usedRoutes = getRouteManager().getRoutes();
            if (usedRoutes != null && !usedRoutes.isEmpty()) {
                listener.onSuccess(usedRoutes);
            } else {
                // With no cached routes, the latest sync info is pulled and the order and routes
                // are parsed from its JSON.
                requestPositionInfo(true, false, new SyncProtocol.IPullLsInfoListener() {
                    @Override
                    public void onPullLsInfoSuc(String response) {
                        TLSBOrder order = Util.getOrderFromJson(TLSAccount.PASSENGER, response);
                        RouteManager manager = Util.getRouteFromJson(TLSAccount.PASSENGER, order, response);
                        // Storing the parsed routes means the next call in this status takes the
                        // cached path above.
                        getRouteManager().copyFrom(manager);
                        listener.onSuccess(getRouteManager().getRoutes());
                    }

                    @Override
                    public void onPullLsInfoFail(int errCode, String errStr) {
                        listener.onFail(errCode, errStr);
                    }
                });
            }
        }
    }

    @Override
    public void addTLSPassengerListener(PsgDataListener.ITLSPassengerListener listener) {
        // Before onCreate there is no delegate, so the listener is silently not registered.
        if (delegate != null) {
            delegate.addListener(listener);
        }
    }

    @Override
    public void removeTLSPassengerListener(PsgDataListener.ITLSPassengerListener listener) {
        if (delegate != null) {
            delegate.removeListener(listener);
        }
    }

    /**
     * Must run before onStart, or onStart finds no delegate and the pull listener is never
     * attached.
     */
    protected void onCreate(Context context, SyncDelegate delegate) {
        if (delegate != null) {
            // The client uses the delegate's secret key, and debug mode follows the delegate's
            // test-environment flag.
            search = new TencentSearch(context, delegate.getSecretKey());
            search.setDebuggable(delegate.isTestEnv());
        }
        this.delegate = delegate;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (delegate != null) {
            delegate.addListener(pullInfoListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegate != null) {
            delegate.removeListener(pullInfoListener);
        }
    }

    @Override
    public void uploadPassengerPositionsEnabled(boolean enabled) {
        // Passes straight to the base class switch that controls pushing passenger positions.
        enablePushPosition(enabled);
    }

    @Override
    public void routeSelectByIndex(int index) {
        // The listener list is captured once, before any asynchronous request. Listeners added
        // while the change is in flight are not notified of its result. Without a delegate there
        // are none.
        final List<SyncProtocol.OnRouteSelectResultListener> listeners = delegate == null
                ? new ArrayList<SyncProtocol.OnRouteSelectResultListener>()
                : delegate.getListeners(SyncProtocol.OnRouteSelectResultListener.class);
        // Picking the route already in use is reported as a failure to every captured listener,
        // and no request is sent.
        if (getRouteManager().getMainRouteIndex() == index) {
            for (SyncProtocol.OnRouteSelectResultListener listener : listeners) {
                listener.onRouteSelectFail(ErrorCode.REQUEST_PARAMS_KEY_BAD.getCode(),
                        ErrorCode.REQUEST_PARAMS_KEY_BAD.appendMsg("所选路线与当前使用路线一致").getMessage());
            }
            return;
        }
        // A false result is treated as no route existing at that index, as the failure message
        // below states.
        boolean isChanged = getRouteManager().useRouteAndSelectedByIndex(index);
        if (isChanged) {
            TLSBRoute usingRoute = getRouteManager().getUsingRoute();
            // A route without a server id is switched only locally, so success is reported at
            // once.
            if (TextUtils.isEmpty(usingRoute.getRouteId())) {
                for (SyncProtocol.OnRouteSelectResultListener listener : listeners) {
                    listener.onRouteSelectSuccess();
                }
            } else {
                // A route with an id needs the server to accept the switch; its success or failure
                // is forwarded to each captured listener.
                requestChangeRoute(usingRoute, new SyncProtocol.OnRouteSelectResultListener() {
                    @Override
                    public void onRouteSelectSuccess() {
                        for (SyncProtocol.OnRouteSelectResultListener listener : listeners) {
                            listener.onRouteSelectSuccess();
                        }
                    }

                    @Override
                    public void onRouteSelectFail(int errNo, String msg) {
                        for (SyncProtocol.OnRouteSelectResultListener listener : listeners) {
                            listener.onRouteSelectFail(errNo, msg);
                        }
                    }
                });
            }
        } else {
            for (SyncProtocol.OnRouteSelectResultListener listener : listeners) {
                listener.onRouteSelectFail(ErrorCode.REQUEST_PARAMS_KEY_BAD.getCode(),
                        ErrorCode.REQUEST_PARAMS_KEY_BAD
                                .appendMsg("未找到index[" + index + "]的路线").getMessage());
            }
        }
    }

    /**
     * Forwards the outcome of requestChangeRoute for the given route to each listener in the
     * supplied list.
     */
    private void changeRoute(TLSBRoute route, final List<SyncProtocol.OnRouteSelectResultListener> listeners) {
        requestChangeRoute(route, new SyncProtocol.OnRouteSelectResultListener() {
            @Override
            public void onRouteSelectSuccess() {
                for (SyncProtocol.OnRouteSelectResultListener listener : listeners) {
                    listener.onRouteSelectSuccess();
                }
            }

            @Override
            public void onRouteSelectFail(int errNo, String msg) {
                for (SyncProtocol.OnRouteSelectResultListener listener : listeners) {
                    listener.onRouteSelectFail(errNo, msg);
                }
            }
        });
    }

    @Override
    public OrderManager.Editor getTLSPOrder() {
        // Gives an editor on the current order held by the order manager.
        return getOrderManager().editCurrent();
    }

    private static final class InstanceHolder {
        private static final TSLPassengerManager INSTANCE = TSLPassengerManager.newInstance();

        private InstanceHolder() {
        }
    }

    /**
     * An inner class, so it reads and updates the outer manager's shared order and route state
     * directly.
     */
    final class PullInfoListenerImpl implements SyncProtocol.PullInfoListener {

        /**
         * Only attached in onStart when a delegate exists, which is why the delegate is used below
         * without a null check.
         */
        @Override
        public void onPullInfoWith(TLSBOrder order, RouteManager routes,
                List<TLSBPosition> points) {
            // The order is copied before the routes and positions, so it is current in the
            // snapshot built below.
            getOrderManager().getUsingOrder().copy(order);
            // only filter driver positions.
            List<TLSBDriverPosition> positions = filterDriverPositions(points);
            // Uses the last driver position's time. For example, with positions [a, b, c] the time
            // comes from c; an empty list or a null last entry leaves the stored time unchanged.
            updateLastPositionTime(positions);
            // The routes must be copied before the loop, because the loop compares each position
            // with the route id now in use.
            getRouteManager().copyFrom(routes);
            // A position tied to another route gets point index -1 so it is not matched to the
            // current route's points; a position with no route id is left as is.
            for (TLSBDriverPosition position : positions) {
                if (position != null && position.getRouteId() != null && !position.getRouteId()
                        .equals(getRouteManager().getRouteId())) {
                    position.setPointIndex(-1);
                    Logger.usrLog(TLSAccount.PASSENGER, "position route id unequals using route id.");
                }
            }
            List<PsgDataListener.ITLSPassengerListener> listeners =
                    delegate.getListeners(PsgDataListener.ITLSPassengerListener.class);
            // The shared order and route state is updated even when no one is listening; only
            // building the snapshot is skipped.
            if (listeners.isEmpty()) {
                return;
            }
            // The first driver position in the list, or null when there are none, is passed as the
            // nearest driver.
            TLSBDriverPosition nearestDriver = positions.isEmpty() ? null : positions.get(0);
            TLSDFetchedData fetchedData = new TLSDFetchedData(
                    getOrderManager().getUsingOrder(), getRouteManager().getUsingRoute(),
                    getRouteManager().getRoutes(), getRouteManager().getWayPoints(),
                    nearestDriver, positions);
            for (PsgDataListener.ITLSPassengerListener listener : listeners) {
                listener.onPullLsInfoSuc(fetchedData);
            }
        }

        private void updateLastPositionTime(List<TLSBDriverPosition> positions) {
            // A null list leaves the last-position time untouched.
            if (positions != null) {
                int size = positions.size();
                if (size > 0 && positions.get(size - 1) != null) {
                    setLastPositionTime(positions.get(positions.size() - 1).getTime());
                }
            }
        }

        private List<TLSBDriverPosition> filterDriverPositions(List<TLSBPosition> source) {
            // The source list must not be null; non-driver entries such as passenger positions are
            // dropped and list order is kept.
            List<TLSBDriverPosition> results = new ArrayList<>(source.size());
            for (TLSBPosition position : source) {
                if (position instanceof TLSBDriverPosition) {
                    results.add((TLSBDriverPosition) position);
                }
            }
            return results;
        }
    }
}
