/*
 * Bridges a business-specific subclass to the location-sharing engine. The constructor builds one
 * LsSyncManager with a callback that logs each event the manager reports and forwards it to a
 * protected hook. The hooks are empty, so a subclass overrides only the ones it needs. Every
 * public SyncProtocol method (lifecycle, position upload, orders and routes) delegates straight to
 * that manager. The protected helpers let the subclass switch position pull and push, request a
 * pull, and send route-change or way-point sorting requests through the manager's sync delegate.
 */
package com.tencent.map.lssupport.protocol;

import android.content.Context;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSConfigPreference;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.internal.LsSyncManager;
import com.tencent.map.lssupport.internal.OrderSyncRequest;
import com.tencent.map.lssupport.internal.RouteSelectListenerAdapter;
import com.tencent.map.lssupport.internal.SortedWayPointsRequester;
import com.tencent.map.lssupport.utils.Logger;

import java.util.List;
import java.util.Map;

/**
 * 业务定制时实时共享对外接口。
 * 使用方法：继承此类，并重写{@link #onCreate(Context, SyncDelegate)},
 * {@link #onStart()},{@link #onStop()},
 * {@link #onDestroy()},{@link #onConfigChanged(TLSConfigPreference, TLSConfigPreference)}等方法 完成自己的定制SDK
 */
public abstract class BaseSyncProtocol implements SyncProtocol {
    /**
     * Created once in the constructor and never reassigned; it holds the sync state, so every
     * method of this class works on the same manager.
     */
    private final LsSyncManager mSyncManager;

    // /////////////////////////////通知流程
    protected void onConfigChanged(TLSConfigPreference from,
            TLSConfigPreference to) {
    }

    /**
     * Reached through the callback's onInit with the delegate the manager supplies; like the other
     * hooks here it does nothing unless a subclass overrides it.
     */
    protected void onCreate(Context appContext,
            SyncDelegate delegate) {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    /**
     * Called from the callback's onOrderIdChanged, so it fires for a new order id; onOrderChanged
     * below is reached from the callback's onOrderChanged instead.
     */
    protected void onOrderNew(TLSBOrder newOrder) {
    }

    protected void onOrderChanged(TLSBOrder usingOrder) {
    }

    // //////////////////////////////+增加移动端控制逻辑
    protected void enablePullPosition(boolean enabled) {
        // Only hands the flag to the manager, which owns the pull switch; push works the same way
        // below.
        mSyncManager.setPullEnabled(enabled);
    }

    protected void enablePushPosition(boolean enabled) {
        mSyncManager.setPushEnabled(enabled);
    }

    protected void requestPositionInfo(boolean notifyBackRoutes,
            boolean notifyRelayRoutes,
            IPullLsInfoListener listener) {
        // Both flags and the listener are passed unchanged to the manager's pullLsInfo.
        mSyncManager.pullLsInfo(notifyBackRoutes, notifyRelayRoutes, listener);
    }
    
    protected void setLastPositionTime(long lastPositionTime) {
        // Writes the manager's lastPullTime field directly rather than through a setter, so the
        // value is taken as given with no range check.
        this.mSyncManager.lastPullTime = lastPositionTime;
    }

    protected void requestChangeRoute(TLSBRoute route,
            OnRouteSelectResultListener listener) {
        // 获取当前订单
        TLSBOrder order = mSyncManager.getOrderManager().getUsingOrder();
        // The route change is tied to whichever order is in use at call time. The listener is
        // wrapped in a RouteSelectListenerAdapter together with the manager's sync delegate before
        // the request is sent.
        new OrderSyncRequest().changeOrderRoute(mSyncManager.syncDelegate,
                order, route,
                new RouteSelectListenerAdapter(mSyncManager.syncDelegate,
                        listener));
    }

    protected void requestSortedWay(TLSAccount account, TLSLatlng curPosition,
            TLSLatlng endPoint, List<TLSDWayPointInfo> wayPoints,
            ISortedWayPointsListener listener) {
        // A fresh requester is made for each call, and the result comes back through the listener,
        // not as a return value.
        new SortedWayPointsRequester().sortWayPoints(
                mSyncManager.syncDelegate, account, curPosition, endPoint,
                wayPoints, listener);
    }
    
    /**
     * 订单状态同步
     * 给服务端同步订单状态。
     * @param orderId
     * @param passengerId
     * @param passengerPosition
     * @param driverId
     * @param driverPosition
     * @param start
     * @param end
     * @param targetStatus
     * @param carTypeId
     * @param orderType
     * @param listener
     */
    public void orderStatusSync(String orderId, String passengerId, TLSLatlng passengerPosition,
            String driverId, TLSLatlng driverPosition, TLSLatlng start, 
            TLSLatlng end, int targetStatus, int carTypeId, int orderType, OrderResultListener listener){
        // The single order id fills both order-id positions, which carpoolOrderStatusSync fills
        // with separate driver and passenger order ids; every other argument is passed through
        // unchanged.
        new OrderSyncRequest().sendOrderSync(mSyncManager.syncDelegate, 
                orderId, orderId, passengerId, passengerPosition, driverId, driverPosition, 
                start, end, targetStatus, carTypeId, orderType, listener);
    }

    public void carpoolOrderStatusSync(String driverOrderId, String passengerOrderId,
            String passengerId, TLSLatlng passengerPosition, String driverId,
            TLSLatlng driverPosition, TLSLatlng start, 
            TLSLatlng end, int targetStatus, int carTypeId, int orderType, OrderResultListener listener){
        // Same request as orderStatusSync, but with distinct driver and passenger order ids, in
        // that order.
        new OrderSyncRequest().sendOrderSync(mSyncManager.syncDelegate,
                driverOrderId, passengerOrderId, passengerId, passengerPosition, driverId, driverPosition, start, end, targetStatus, carTypeId, orderType, listener);
    }

    // //////////////////////配置构建
    public BaseSyncProtocol(TLSAccount account) {
        // Each override is final and logs an event name against the account before calling the
        // matching hook, so subclasses can change behaviour only through the hooks, not through
        // the callback itself.
        LsSyncManager.SyncCallback callback = new LsSyncManager.SyncCallback() {
            // 配置信息
            @Override
            public final void onConfigUpdated(TLSConfigPreference from,
                    TLSConfigPreference to) {
                Logger.usrLog(account, "notifyConfigChanged");
                BaseSyncProtocol.this.onConfigChanged(from, to);
            }

            // 初始化
            @Override
            public final void onInit(Context appContext,
                    SyncDelegate syncDelegate) {
                Logger.usrLog(account, "notifyCreate");
                BaseSyncProtocol.this.onCreate(appContext, syncDelegate);
            }

            @Override
            public final void onStart() {
                Logger.usrLog(account, "notifyStart");
                BaseSyncProtocol.this.onStart();
            }

            @Override
            public final void onStop() {
                Logger.usrLog(account, "notifyStop");
                BaseSyncProtocol.this.onStop();
            }

            @Override
            public final void onDestroy() {
                Logger.usrLog(account, "notifyDestroy");
                BaseSyncProtocol.this.onDestroy();
            }

            @Override
            public final void onOrderIdChanged(TLSBOrder newOrder) {
                Logger.usrLog(account, "notifyOrderNew");
                BaseSyncProtocol.this.onOrderNew(newOrder);
            }

            @Override
            public final void onOrderChanged(TLSBOrder usingOrder) {
                Logger.usrLog(account, "notifyOrderChanged");
                BaseSyncProtocol.this.onOrderChanged(usingOrder);
            }
        };
        // The callback is built first so it can be handed to the manager at construction; from
        // here on the manager decides when the hooks run.
        mSyncManager = new LsSyncManager(account, callback);
    }

    // 初始化
    @Override
    public void init(Context appContext, TLSConfigPreference config) {
        // Passes the context and starting configuration to the manager; configuration updates that
        // the manager reports reach onConfigChanged through the callback.
        mSyncManager.init(appContext, config);
    }

    // 开启服务
    @Override
    public void start() {
        mSyncManager.start();
    }

    @Override
    public void stop() {
        mSyncManager.stop();
    }
    
    @Override
    public boolean isRuning() {
        // Answers from the manager, which holds the running state.
        return mSyncManager.isRuning();
    }

    // 销毁服务
    @Override
    public void destroy() {
        mSyncManager.destroy();
    }

    // ////////位置处理
    @Override
    public void uploadPosition(TLSBPosition position) {
        mSyncManager.uploadPosition(position);
    }

    @Override
    public void uploadPosition(TLSBOrder order, TLSBPosition position) {
        // Variant that also hands the manager the order this position belongs to.
        mSyncManager.uploadPosition(order, position);
    }

    @Override
    public void uploadImmediately() {
        mSyncManager.uploadImmediately();
    }

    @Override
    public void setPullTimeInterval(int sec) {
        mSyncManager.setPullTimeInterval(sec);
    }

    @Override
    public OrderManager getOrderManager() {
        // Returns the same object that requestChangeRoute reads the in-use order from.
        return mSyncManager.getOrderManager();
    }

    @Override
    public void resetOrder() {
        mSyncManager.resetOrder();
    }

    // ///////////////////////line

    @Override
    public RouteManager.Editor getTLSBRoute() {
        // Despite its name, returns an editor over the route manager's current route rather than a
        // route object.
        return mSyncManager.getRouteManager().editCurrent();
    }

    @Override
    public RouteManager getRouteManager() {
        return mSyncManager.getRouteManager();
    }

    @Override
    public void uploadRoutes() {
        mSyncManager.uploadRoutes();
    }

    @Override
    public void uploadRoute(TLSBRoute route) {
        mSyncManager.uploadRoute(route);
    }

    @Override
    public void uploadRouteWithIndex(int index) {
        mSyncManager.uploadRouteWithIndex(index);
    }

    @Override
    public void uploadUsingRoute() {
        mSyncManager.uploadUsingRoute();
    }

    @Override
    public void changeDestination(TLSLatlng end) {
        mSyncManager.changeDestination(end);
    }
    
    @Override
    public void orderStatusSync(Map<String, Object> requestMap, OrderResultListener listener) {
        // Map-based variant from OrderProtocol; unlike the typed overloads above, it goes through
        // the manager instead of building an OrderSyncRequest here.
        mSyncManager.orderStatusSync(requestMap, listener);
    }
}
