/*
 * Holds one account's credentials and a set of registered listener objects for the sync module.
 * Each sync operation (config pull, position and route upload, info pull, route selection,
 * destination change, waypoint sorting, order sync) is handed to a request helper along with this
 * instance. Results come back through the notify methods, which use getListeners to pick the
 * registered listeners implementing a given callback interface and call them in turn.
 * removeListeners parks all listeners and restoreListeners brings them back. runAsync runs a
 * Callable on a three-thread pool and returns its result to a callback on the main thread through
 * runOnMainThread.
 */
package com.tencent.map.lssupport.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSConfigPreference;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.constant.ErrorCode;
import com.tencent.map.lssupport.protocol.OrderManager;
import com.tencent.map.lssupport.protocol.RouteManager;
import com.tencent.map.lssupport.protocol.SyncDelegate;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.Callback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 同步模块代理
 */
public final class SyncDelegateImpl implements SyncDelegate {
    /** 主线程Hander */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 当前帐号 */
    public final TLSAccount account;
    /** 当前帐号ID */
    public final String accountId;
    /** 设备ID */
    private final String deviceId;
    /** KEY */
    private final String key;
    /** 密钥 */
    private final String secretKey;

    /** 回调列表 */
    final Set<SyncDelegate.Listener> listeners = new HashSet<SyncDelegate.Listener>();
    /** 回调暂时存放列表 */
    final Set<SyncDelegate.Listener> pausedListeners = new HashSet<SyncDelegate.Listener>();

    /** 工作执行 */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    /** Context */
    Context context;

    /**
     * Only the TLSConfigPreference values are copied here; getKey and getDeviceId fall back to
     * the app-wide AppInfoHelper values when they are empty.
     */
    public SyncDelegateImpl(Context context, TLSAccount account, TLSConfigPreference tlsConfigPreference) {
        this.context = context;
        this.account = account;
        // A null tlsConfigPreference throws NullPointerException here; account is stored as given
        // and is dereferenced later by the role checks and by getAccountType.
        this.accountId = tlsConfigPreference.getAccountId();
        this.deviceId = tlsConfigPreference.getDeviceId();
        this.key = tlsConfigPreference.getKey();
        this.secretKey = tlsConfigPreference.getSecretKey();
    }

    public final String getKey() {
        // An empty string counts as missing, the same as null, so "" falls back to
        // AppInfoHelper.apiKey, the key from the app manifest.
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        return AppInfoHelper.apiKey;
    }

    public final String getDeviceId() {
        // As with getKey, a null or empty device ID yields AppInfoHelper.imei.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return AppInfoHelper.imei;
    }

    /**
     * 运行在主线程
     */
    public static void runOnMainThread(Runnable run) {
        // Threads are compared, not loopers. On the main thread the runnable runs synchronously
        // before this returns; on any other thread it is queued on mainHandler and runs later, so
        // callers must not assume it has already run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    /**
     * The task runs on one of the scheduler's three threads, and its result goes to callback on
     * the main thread. A null task does nothing and never calls back. If task.call throws, the
     * stack trace is printed and callback is never invoked, so the caller gets no failure signal.
     */
    public final <T> void runAsync(final Callable<T> task, final Callback<T> callback) {
        scheduler.submit(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    try {
                        final T result = task.call();
                        // result is final so the main-thread runnable can capture it; a null
                        // result is still delivered to the callback.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.callback(result);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Static, so these need no instance; the values come from AppInfoHelper, not from
     * TLSConfigPreference.
     */
    public static String getAppVersion() {
        return AppInfoHelper.appVersion;
    }

    public static String getAppName() {
        return AppInfoHelper.appName;
    }

    @Override
    public final boolean isTestEnv() {
        // Returns a fixed constant and does not depend on the account or the configuration.
        return LsSupportInfo.DEFAULT_DEBUG;
    }

    /**
     * 是否司机帐号
     */
    private boolean isDriverAccount() {
        return account.getType() == LsSupportInfo.ROLE_DRIVER;
    }

    /**
     * 是否乘客帐号
     */
    private boolean isPassengerAccount() {
        return account.getType() == LsSupportInfo.ROLE_PASSENGER;
    }

    @Override
    public final void addListener(Listener listener) {
        Logger.usrLog(account, "addListener:" + listener);
        // HashSet.add keeps an existing equal element, so removing first makes the newly passed
        // instance the stored one when it equals an old one; a repeated add never creates a
        // duplicate.
        this.listeners.remove(listener);
        this.listeners.add(listener);
    }

    @Override
    public final void addListeners(List<? extends Listener> listeners) {
        // Unlike addListener, this neither logs nor replaces equal instances already present,
        // because addAll keeps the old ones. A null list throws NullPointerException.
        this.listeners.addAll(listeners);
    }

    @Override
    public final void removeListener(Listener listener) {
        Logger.usrLog(account, "removeListener:" + listener);
        // Removing a listener that is not registered does nothing; a listener parked in
        // pausedListeners is not touched and returns on restoreListeners.
        this.listeners.remove(listener);
    }

    @Override
    public final void removeListeners() {
        // Parks every current listener instead of dropping it. Calling this twice before
        // restoreListeners merges both groups into pausedListeners, so all of them come back
        // together.
        pausedListeners.addAll(this.listeners);
        Logger.usrLog(account, "removeListeners:" + pausedListeners.size());
        this.listeners.clear();
    }

    void restoreListeners() {
        Logger.usrLog(account, "restoreListeners:" + pausedListeners.size());
        // Listeners added while paused stay registered. Parked ones are merged back, and one that
        // was re-added in the meantime is not duplicated because listeners is a set.
        this.listeners.addAll(pausedListeners);
        this.pausedListeners.clear();
    }

    @Override
    public final <L extends Listener> List<L> getListeners(Class<L> clazz) {
        // Builds a new list, so the notify methods loop over a snapshot and a callback that adds
        // or removes listeners does not disturb that loop.
        List<L> matchingListeners = new ArrayList<L>();
        for (Listener listener : this.listeners) {
            L target;
            // Under erasure the (L) cast is unchecked and never fails here; the real filter is
            // isAssignableFrom on the runtime class, and null entries are skipped. Example: a
            // listener implementing both IPushRouteListener and IPullLsInfoListener is returned
            // for either class.
            if ((target = (L) listener) != null && clazz.isAssignableFrom(target.getClass())) {
                matchingListeners.add(target);
            }
        }
        return matchingListeners;
    }

    /**
     * 帐号类型
     */
    private int getAccountType() {
        return account.getType();
    }

    /**
     * 帐号信息
     */
    private TLSAccount getAccount() {
        return account;
    }

    /**
     * 帐号ID
     */
    private String getAccountId() {
        return accountId;
    }

    @Override
    public final String getSecretKey() {
        // Unlike getKey and getDeviceId, there is no fallback: a null or empty secret from the
        // preference is returned as it is.
        return secretKey;
    }

    /**
     * 拉取配置项
     */
    private void pullConfig(SyncProtocol.IConfigOfServiceListener listener) {
        ConfigPuller puller = new ConfigPuller();
        puller.listener = listener;
        puller.pullConfig(this, listener);
    }

    /**
     * 推送位置点
     */
    private void pushPositions(List<OrderPositions> positions, long deltaTime, LsSyncManager.SyncResultListener listener) {
        LocationUploader uploader = new LocationUploader();
        uploader.listener = listener;
        uploader.uploadLocations(this, positions, deltaTime, listener);
    }

    /**
     * 拉取当前订单
     */
    public final void pullLsInfo(LsInfoPuller requester, TLSBOrder order, long lastSyncTime, long timeOffset, SyncProtocol.IPullLsInfoListener listener) {
        // Unlike the other operations, the caller supplies the LsInfoPuller, so one requester can
        // be reused across pulls; lastSyncTime and timeOffset are passed through unchanged.
        requester.requestPullInfo(this, order, lastSyncTime, timeOffset, listener);
    }

    /**
     * 推送规划路线
     */
    private void pushRoute(RouteModel route, List<RouteModel> routes, long deltaTime, SyncProtocol.IPushRouteListener listener) {
        RouteUploader uploader = new RouteUploader();
        uploader.uploadRoute(this, route, routes, deltaTime, listener);
    }

    /**
     * 选择备选路线
     */
    private void selectRoute(TLSBOrder selectedOrder, TLSBRoute selectedRoute, SyncProtocol.OnRouteSelectResultListener listener) {
        // The single listener is wrapped so that code 0 becomes onRouteSelectSuccess and any other
        // code becomes onRouteSelectFail; registered listeners are not notified on this path.
        new OrderSyncRequest().changeOrderRoute(this, selectedOrder, selectedRoute, new RouteSelectListenerAdapter(this, listener));
    }

    /**
     * 修改目的地
     */
    private void changeDestination(TLSBOrder order, TLSLatlng changedPoint, SyncProtocol.OnDestinationChangeResultListener listener) {
        // The wrapped listener is the only one that gets this result; notifyDestChangeResult is
        // the separate path that reaches every registered OnDestinationChangeResultListener.
        new OrderSyncRequest().changeOrderDestination(this, order, changedPoint, new DestinationChangeListenerAdapter(this, listener));
    }

    /**
     * 排序途经点
     */
    private void sortWayPoints(TLSAccount account, TLSLatlng sourceLatLng, TLSLatlng destLatLng, List<TLSDWayPointInfo> wayPointInfos,
                               SyncProtocol.ISortedWayPointsListener listener) {
        SortedWayPointsRequester requester = new SortedWayPointsRequester();
        requester.sortWayPoints(this, account, sourceLatLng, destLatLng, wayPointInfos, listener);
    }

    /**
     * 发送订单同步请求
     *
     * @param orderId               订单号
     * @param passengerId           乘客ID
     * @param passengerPosition     乘客位置点
     * @param driverId              司机ID
     * @param driverPosition        司机位置点
     * @param start                 起点
     * @param dest                  终点
     * @param targetStatus          订单状态
     * @param carType               车型
     * @param bizType               业务类型
     * @param listener              回调
     */
    private void updateOrder(String orderId, String passengerId, TLSLatlng passengerPosition,
                             String driverId, TLSLatlng driverPosition, TLSLatlng start, TLSLatlng dest, int targetStatus, int carType, int bizType,
                             SyncProtocol.OrderResultListener listener) {
        // orderId is passed twice, as both the driver and the passenger order ID; this is what
        // sets it apart from updateOrderPair.
        new OrderSyncRequest().sendOrderSync(this, orderId, orderId, passengerId, passengerPosition, driverId, driverPosition,
                start, dest, targetStatus, carType, bizType, listener);
    }

    /**
     * 发送订单同步请求
     *
     * @param driverOrderId         司机订单号
     * @param passengerOrderId      乘客订单号
     * @param passengerId           乘客ID
     * @param passengerPosition     乘客位置点
     * @param driverId              司机ID
     * @param driverPosition        司机位置点
     * @param start                 起点
     * @param dest                  终点
     * @param targetStatus          订单状态
     * @param carType               车型
     * @param bizType               业务类型
     * @param listener              回调
     */
    private void updateOrderPair(String driverOrderId, String passengerOrderId, String passengerId, TLSLatlng passengerPosition,
                                 String driverId, TLSLatlng driverPosition, TLSLatlng start, TLSLatlng dest, int targetStatus, int carType, int bizType,
                                 SyncProtocol.OrderResultListener listener) {
        // Same request as updateOrder, but the driver and passenger order IDs can differ.
        new OrderSyncRequest().sendOrderSync(this, driverOrderId, passengerOrderId, passengerId, passengerPosition, driverId, driverPosition,
                start, dest, targetStatus, carType, bizType, listener);
    }

    /**
     * 发送订单请求
     */
    private void sendOrderRequest(Map<String, Object> params, SyncProtocol.OrderResultListener listener, OrderManager orderManager) {
        // params goes to the request exactly as the caller built it; no keys are added or checked
        // here.
        new OrderSyncRequest().sendOrderSyncWithParams(this, params, listener, orderManager);
    }

    /**
     * 回报错误日志
     */
    private void reportError(ErrorCode errorCode, String errMsg) {
        // An empty errMsg is left as it is; otherwise it is wrapped in angle brackets. Example:
        // for an ErrorCode message M and errMsg "timeout", listeners receive "M<timeout>".
        errMsg = TextUtils.isEmpty(errMsg) ? errMsg : ("<" + errMsg + ">");
        // Every error reported this way goes to the route push failure listeners, whatever the
        // ErrorCode.
        notifyPushRouteFail(errorCode.getCode(), errorCode.getMessage() + errMsg);
    }

    /**
     * 路线推送失败通知
     */
    public final void notifyPushRouteFail(int errCode, String errStr) {
        Logger.errLog(account, "notifyPushRouteFail：[" + errCode + "]" + errStr);
        // The notify methods call listeners synchronously on the caller's thread, with no switch
        // to the main thread, so listeners run on whatever thread the request helper uses.
        List<SyncProtocol.IPushRouteListener> listenerList = getListeners(SyncProtocol.IPushRouteListener.class);
        for (SyncProtocol.IPushRouteListener listener : listenerList) {
            listener.onPushRouteFail(errCode, errStr);
        }
    }

    /**
     * 路线推送成功通知
     */
    private void notifyPushRouteSuccess() {
        Logger.usrLog(account, "notifyPushRouteSuccess");
        List<SyncProtocol.IPushRouteListener> listenerList = getListeners(SyncProtocol.IPushRouteListener.class);
        for (SyncProtocol.IPushRouteListener listener : listenerList) {
            listener.onPushRouteSuc();
        }
    }

    /**
     * 位置点推送成功通知
     */
    private void notifyPushPositionSuccess() {
        // The matched list itself is logged, so the log shows which listeners were reached; an
        // empty match logs as [].
        List<SyncProtocol.IPushPositionsListener> listeners = getListeners(SyncProtocol.IPushPositionsListener.class);
        Logger.usrLog(account, "notifyPushPositionSuccess:" + listeners);
        for (SyncProtocol.IPushPositionsListener listener : listeners) {
            listener.onPushPositionSuc();
        }
    }

    /**
     * 位置点推送失败通知
     */
    private void notifyPushPositionFail(int errCode, String errStr) {
        Logger.errLog(account, "notifyPushPositionFail：[" + errCode + "]" + errStr);
        List<SyncProtocol.IPushPositionsListener> listenerList = getListeners(SyncProtocol.IPushPositionsListener.class);
        for (SyncProtocol.IPushPositionsListener listener : listenerList) {
            listener.onPushPositionFail(errCode, errStr);
        }
    }

    /**
     * 拉取信息成功通知
     */
    private void notifyPullInfoSuccess(String orderResString) {
        List<SyncProtocol.IPullLsInfoListener> listeners = getListeners(SyncProtocol.IPullLsInfoListener.class);
        Logger.usrLog(account, "notifyPullInfoSuccess:" + listeners);
        for (SyncProtocol.IPullLsInfoListener listener : listeners) {
            listener.onPullLsInfoSuc(orderResString);
        }
    }

    /**
     * 拉取信息失败通知
     */
    private void notifyPullInfoFail(int errCode, String errStr) {
        Logger.errLog(account, "notifyPullInfoFail：[" + errCode + "]" + errStr);
        List<SyncProtocol.IPullLsInfoListener> listenerList = getListeners(SyncProtocol.IPullLsInfoListener.class);
        for (SyncProtocol.IPullLsInfoListener listener : listenerList) {
            listener.onPullLsInfoFail(errCode, errStr);
        }
    }

    /**
     * 拉取配置成功通知
     */
    public final void notifyConfigSuccess(long driverPushTime, long passengerPushTime, long pushTimeDelta) {
        // The three times are forwarded unchanged to each matching listener; no units or ranges
        // are checked here.
        List<SyncProtocol.IConfigOfServiceListener> listeners = getListeners(SyncProtocol.IConfigOfServiceListener.class);
        Logger.usrLog(account, "notifyConfigSuccess:" + listeners);
        for (SyncProtocol.IConfigOfServiceListener listener : listeners) {
            listener.onPullConfigSuccess(driverPushTime, passengerPushTime, pushTimeDelta);
        }
    }

    /**
     * 拉取配置失败通知
     */
    public final void notifyConfigFail(int errCode, String errStr) {
        Logger.errLog(account, "notifyConfigFail：[" + errCode + "]" + errStr);
        List<SyncProtocol.IConfigOfServiceListener> listeners = getListeners(SyncProtocol.IConfigOfServiceListener.class);
        for (SyncProtocol.IConfigOfServiceListener listener : listeners) {
            listener.onPullConfigFail(errCode, errStr);
        }
    }

    /**
     * 通知修改目的地结果
     */
    final void notifyDestChangeResult(int code, String msg) {
        // Reaches every registered listener of this type, unlike DestinationChangeListenerAdapter,
        // which reports only to the one listener given with the request.
        List<SyncProtocol.OnDestinationChangeResultListener> listeners = getListeners(SyncProtocol.OnDestinationChangeResultListener.class);
        Logger.usrLog(account, "notifyChangeDestResult[" + code + "]:" + msg + "#" + listeners);
        for (SyncProtocol.OnDestinationChangeResultListener listener : listeners) {
            listener.onDestinationChangeResult(code, msg);
        }
    }

    /**
     * 通知修改目的地失败
     */
    final void notifyDestChangeFail(ErrorCode code) {
        // code is logged through its string form. Listeners get the same onDestinationChangeResult
        // callback as for a normal result, carrying the ErrorCode's numeric code and message, so
        // they cannot tell the two paths apart.
        Logger.errLog(account, "notifyChangeDestFail：[" + code + "]" + code.getMessage());
        List<SyncProtocol.OnDestinationChangeResultListener> listeners = getListeners(SyncProtocol.OnDestinationChangeResultListener.class);
        for (SyncProtocol.OnDestinationChangeResultListener listener : listeners) {
            listener.onDestinationChangeResult(code.getCode(), code.getMessage());
        }
    }

    /**
     * 通知目的地变化
     */
    final void notifyDestChanged(TLSLatlng endPoint, long changedTime) {
        Logger.usrLog(account, "notifyDestChanged:[" + endPoint + "][" + changedTime + "]");
        // Unlike the result methods, this tells OnChangedDestinationNotifyListener about a new end
        // point and its change time, both forwarded unchanged.
        List<SyncProtocol.OnChangedDestinationNotifyListener> listeners = getListeners(SyncProtocol.OnChangedDestinationNotifyListener.class);
        for (SyncProtocol.OnChangedDestinationNotifyListener listener : listeners) {
            listener.onNewDestinationNotify(endPoint, changedTime);
        }
    }

    /**
     * 通知拉取到的订单、路线和位置点信息
     */
    private void notifyPullInfo(TLSBOrder order, RouteManager routes, List<TLSBPosition> positions) {
        // Each listener gets order, routes and positions together in one call, exactly as passed
        // in; nothing is checked for null here.
        List<SyncProtocol.PullInfoListener> listeners = getListeners(SyncProtocol.PullInfoListener.class);
        Logger.usrLog(account, "notifyPullInfo:[" + order + "][" + routes + "][" + positions + "][" + listeners + "]");
        for (SyncProtocol.PullInfoListener listener : listeners) {
            listener.onPullInfoWith(order, routes, positions);
        }
    }
}
