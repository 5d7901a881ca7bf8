/*
 * Coordinates location-sharing sync for one TLSAccount: it buffers driver positions and uploads
 * them, uploads routes, pulls shared info and config, and forwards order-id changes to a
 * SyncCallback. Public calls run on the caller's thread and, under a shared lock, post what-coded
 * messages to a Handler on the main looper, which does the network work through the
 * SyncDelegateImpl created by init. Push and pull each run as a self-rescheduling loop that
 * start() or the enable setters launch, and that stop() or disabling cancels. Until init has run,
 * syncDelegate is null and the push and pull loops skip their work.
 */
package com.tencent.map.lssupport.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSConfigPreference;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;
import com.tencent.map.lssupport.constant.ErrorCode;
import com.tencent.map.lssupport.protocol.OrderManager;
import com.tencent.map.lssupport.protocol.OrderProtocol;
import com.tencent.map.lssupport.protocol.RouteManager;
import com.tencent.map.lssupport.protocol.SyncDelegate;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.net.NetConfig;
import com.tencent.map.tools.net.NetManager;
import com.tencent.navi.surport.logutil.TLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance serves one account; the constructor wires the order listener and the main-thread
 * handler but starts no loop, which waits for init() and start().
 */
public final class LsSyncManager implements SyncProtocol {

    /**
     * Zero-length array used only as a monitor; it guards running, the enable flags, config,
     * syncDelegate and pendingPositions across caller threads and the handler.
     */
    private final byte[] lock = new byte[0];
    final TLSAccount account;
    /**
     * Positions accepted by uploadPosition wait here until the next flush copies, clears and
     * uploads them.
     */
    private final SyncEntryCache pendingPositions = new SyncEntryCache();
    /**
     * Package-visible second cache; each flush takes at most MAX_BATCH_SIZE positions per order
     * from it and merges them into pendingPositions.
     */
    final SyncEntryCache syncEntries;
    private final SyncCallback callback;
    private TLSConfigPreference config;
    private final OrderManager orderManager;
    private final RouteManager routeManager;
    private final OrderProtocol.OnOrderChangedListener orderChangedListener;
    /**
     * Set by start() and cleared by stop(); while false, positions are not cached and the enable
     * setters only record their flag.
     */
    private boolean running = false;
    /**
     * Milliseconds between runs of the push loop; 5000 by default.
     */
    long pushDelay;
    private long pullDelay;
    /**
     * Milliseconds added to every cached position time and to the pull timestamp, and passed to
     * the uploaders.
     */
    long timeOffset;
    private static final int SYNC_TYPE_SYNC_CONFIG = 0;
    private static final int SYNC_TYPE_UPLOAD_ROUTE = 1;
    private static final int SYNC_TYPE_UPLOAD_POSITION = 2;
    private static final int SYNC_TYPE_INIT_INTERNAL = 3;
    private static final int SYNC_TYPE_PULL_LS_INFO = 4;
    /**
     * -1 means no pull has happened since construction or the last stop(); pullLsInfo derives the
     * next request time from it.
     */
    public long lastPullTime;
    private boolean pushEnabled;
    private boolean pullEnabled;
    public SyncDelegateImpl syncDelegate;
    private SyncResultListener syncResultListener;
    /**
     * 30 minutes in milliseconds: 1000 * 60 * 30 = 1,800,000.
     */
    static final long EXPIRE_MILLIS = 1000 * 60 * 30;
    private SyncProtocol.IPullLsInfoListener pullListener;
    /**
     * Upper bound on positions taken per order from syncEntries in one flush.
     */
    private static final int MAX_BATCH_SIZE = 100;
    /**
     * Orders positions by time; a TreeSet built with it treats two positions with equal time as
     * the same element, so only one of them is kept.
     */
    static final Comparator<TLSBPosition> TIME_COMPARATOR = (o1, o2) -> compare(o1.getTime(), o2.getTime());
    /**
     * Returns -1, 0 or 1 by comparison rather than subtraction, so a large gap between two long
     * times cannot overflow.
     */
    private static int compare(long x, long y) {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    /**
     * Bound to the main looper, so every what-coded task runs on the main thread, one at a time.
     */
    private final Handler handler;

    public LsSyncManager(TLSAccount account, SyncCallback callback) {
        syncEntries = new SyncEntryCache();
        orderChangedListener = new OrderProtocol.OnOrderChangedListener() {
            @Override
            public void statusChanged(String orderId, int oldStatus, int newStatus) {
            }

            @Override
            public void typeChanged(String orderId, int oldType, int newType) {
            }

            // Reports only the case where both orderId and oldId are "-1" and newId is non-empty,
            // and only when orderManager already knows an order with newId.
            @Override
            public void idChanged(String orderId, String oldId, String newId) {
                if ("-1".equals(orderId) && orderId.equals(oldId) && !TextUtils.isEmpty(
                        newId)) {
                    TLSBOrder order = orderManager.getOrderById(newId);
                    if (order != null) {
                        LsSyncManager.this.callback.onOrderIdChanged(order);
                    }
                }
            }

            // Looks up the order by its new id and passes it on; nothing is reported when no such
            // order exists.
            @Override
            public void orderChanged(String oldOrderId, String newOrderId) {
                TLSBOrder order = orderManager.getOrderById(newOrderId);
                if (order != null) {
                    LsSyncManager.this.callback.onOrderChanged(order);
                }
            }
        };
        this.pushDelay = 5000;
        this.pullDelay = 5000;
        this.timeOffset = 0;
        this.lastPullTime = -1;
        this.pushEnabled = true;
        this.pullEnabled = true;
        this.syncResultListener = null;
        this.pullListener = null;
        // Each case does one unit of work; the push and pull cases reschedule themselves while
        // their loop stays enabled, and the others cancel further queued copies of their own what.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The config is pulled once and any extra config message queued meanwhile is
                    // dropped.
                    case SYNC_TYPE_SYNC_CONFIG:
                        pullConfig();
                        cancelMessages(SYNC_TYPE_SYNC_CONFIG);
                        break;
                    case SYNC_TYPE_UPLOAD_ROUTE:
                        if (msg.obj instanceof PendingRouteUpload) {
                            PendingRouteUpload upload = (PendingRouteUpload) msg.obj;
                            // The upload is sent only when it has a main route with both an
                            // order and a main route. Otherwise the message is silently dropped.
                            if (upload.route != null && upload.route.order != null && upload.route.mainRoute != null) {
                                // Any route upload queued while this one ran is discarded, so only
                                // this upload is sent.
                                sendRouteUpload(upload.route, upload.subRoutes);
                                cancelMessages(SYNC_TYPE_UPLOAD_ROUTE);
                            }
                        }
                        break;
                    case SYNC_TYPE_UPLOAD_POSITION:
                        // Rescheduling itself here forms the periodic push loop, with pushDelay
                        // between runs. A flush holds the lock, as uploadPosition does, so no
                        // position cached from another thread is cleared uncopied.
                        synchronized (lock) {
                            if (flushPushCache()) {
                                sendDelayedMessage(SYNC_TYPE_UPLOAD_POSITION, pushDelay);
                            }
                        }
                        break;
                    // A one-shot flush posted by stop() and uploadImmediately(); it flushes only
                    // while push is enabled and does not reschedule.
                    case SYNC_TYPE_INIT_INTERNAL:
                        synchronized (lock) {
                            if (flushPushCache()) {
                                cancelMessages(SYNC_TYPE_INIT_INTERNAL);
                            }
                        }
                        break;
                    // pullIfPullEnabled returns false once pull is disabled, which ends the loop;
                    // otherwise the next pull runs after pullDelay.
                    case SYNC_TYPE_PULL_LS_INFO:
                        if (pullIfPullEnabled()) {
                            sendDelayedMessage(SYNC_TYPE_PULL_LS_INFO, pullDelay);
                        }
                        break;
                }
            }
        };
        this.callback = callback;
        this.account = account;
        this.orderManager = new OrderManager(this.account);
        this.routeManager = new RouteManager(this.account);
        this.orderManager.registerChangedListener(this.orderChangedListener);
        Logger.warnLog(this.account, "> 司乘SDK[" + this.account.name() + "]");
        Logger.warnLog(this.account, "> 版本[" + LsSupportInfo.getVersionName() + "]");
    }

    /**
     * Removing the queued route upload first means only the latest request waits in the queue, so
     * a newer call replaces an older one that has not run yet.
     */
    private void sendRouteUploadMessage(Object obj) {
        handler.removeMessages(SYNC_TYPE_UPLOAD_ROUTE);
        Message msg = new Message();
        msg.what = SYNC_TYPE_UPLOAD_ROUTE;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * At most one message per what stays queued: a queued copy is removed before the new one is
     * posted to run as soon as possible.
     */
    private void sendMessage(int what) {
        handler.removeMessages(what);
        handler.sendEmptyMessage(what);
    }

    /**
     * Same replacement rule as sendMessage, with a delay; calling it again restarts the wait
     * rather than adding a second run.
     */
    protected final void sendDelayedMessage(int what, long delayed) {
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delayed);
    }

    protected final void cancelMessages(int... whats) {
        for (int what : whats) {
            handler.removeMessages(what);
        }
    }

    /**
     * Does nothing when context or config is null. The callback receives the previous config,
     * which is null on the first call, before the new one is stored. The network stack is
     * initialised only when NetManager is not yet available.
     */
    @Override
    public void init(Context context, TLSConfigPreference config) {
        if (context != null && config != null) {
            if (config.isDebuggable()) {
                Logger.warnLog(account, "> 调试模式[开启]，请勿在线上环境使用");
            }
            TLSConfigPreference oldConfig = this.config;
            callback.onConfigUpdated(oldConfig, config);
            TLSConfigPreference.initGlobal(context);
            if (!NetManager.getInstance().available()) {
                NetConfig netConfig = NetConfig.create();
                NetManager.init(context, netConfig);
            }
            synchronized (lock) {
                this.config = config;
                // syncDelegate is replaced under the lock because the handler and public calls read
                // it to decide whether work can proceed.
                this.syncDelegate = new SyncDelegateImpl(context, account, config);

                // Debuggable configs raise the log level to 4; otherwise it is 1.
                TLog.setLogLevel(config.isDebuggable() ? 4 : 1);
                // Queues an immediate config pull; the handler runs it on the main thread with the
                // delegate just created.
                this.sendMessage(SYNC_TYPE_SYNC_CONFIG);
            }
            // Called outside the lock with the delegate created above.
            this.callback.onInit(context, this.syncDelegate);
        }
    }

    /**
     * A second call while running only repeats the onStart callback.
     */
    @Override
    public void start() {
        synchronized (lock) {
            if (!running) {
                running = true;
                orderManager.registerChangedListener(orderChangedListener);
                Logger.devLog(account, "start clear");
                // Positions cached before a previous stop are discarded on restart.
                pendingPositions.clear();
                if (null != syncDelegate) {
                    syncDelegate.restoreListeners();
                }
                // Re-applying the current flags while running is true starts each loop that is
                // enabled with an immediate first run.
                this.setPullEnabled(pullEnabled);
                this.setPushEnabled(pushEnabled);
            }
        }
        this.callback.onStart();
    }

    /**
     * Cancels both periodic loops. Pending positions are not dropped: one final flush is queued,
     * which still needs push to be enabled to send them.
     */
    @Override
    public void stop() {
        synchronized (lock) {
            this.cancelMessages(
                    SYNC_TYPE_UPLOAD_POSITION,
                    SYNC_TYPE_PULL_LS_INFO);
            // The next pull after a restart computes its time from the clock again.
            this.lastPullTime = -1;
            if (pendingPositions.size() != 0) { // 清空pending
                sendMessage(SYNC_TYPE_INIT_INTERNAL);
            } else {
                Logger.devLog(account, "stop clear");
                pendingPositions.clear();
            }
            if (null != syncDelegate) {
                syncDelegate.removeListeners();
            }
            orderManager.unregisterChangedListener(orderChangedListener);
            running = false;
        }
        callback.onStop();
    }

    @Override
    public boolean isRuning() {
        synchronized (lock) {
            return running;
        }
    }

    /**
     * Uses the lock's reentrancy to call stop() while holding it, then resets both managers; the
     * callback runs after the lock is released.
     */
    @Override
    public void destroy() {
        synchronized (lock) {
            if (running) {
                stop();
            }
            routeManager.reset();
            orderManager.reset();
        }
        this.callback.onDestroy();
    }

    @Override
    public OrderManager getOrderManager() {
        return orderManager;
    }

    @Override
    public RouteManager getRouteManager() {
        return routeManager;
    }

    /**
     * Values of zero or below are ignored. The interval is stored in milliseconds through long
     * arithmetic, so 3 seconds becomes 3000.
     */
    @Override
    public void setPullTimeInterval(int sec) {
        synchronized (lock) {
            if (sec <= 0) {
                return;
            }
            this.pullDelay = sec * 1000L;
            if (pullEnabled && running) {
                // Restarts the pull loop right away so the new interval takes effect from this
                // pull; while stopped, start() begins the loop with it.
                sendMessage(SYNC_TYPE_PULL_LS_INFO);
            }
        }
    }


    /**
     * Runs on the handler thread; ConfigPullListener receives this manager to apply the result.
     */
    private void pullConfig() {
        if (syncDelegate == null) {
            Logger.errLog(account, "pull config syncDelegate not init !!");
            return;
        }
        new ConfigPuller().pullConfig(syncDelegate, new ConfigPullListener(this));
    }

    @Override
    public void resetOrder() {
        getOrderManager().reset();
    }

    @Override
    public RouteManager.Editor getTLSBRoute() {
        return getRouteManager().editCurrent();
    }

    /**
     * Builds the main route model for the using order plus one model per next order other than it,
     * then queues them as one upload. A using route that belongs to another order is reported to
     * the delegate as push-route failure 1005 and nothing is queued.
     */
    @Override
    public void uploadRoutes() {
        synchronized (lock) {
            TLSBRoute usingRoute = routeManager.getUsingRoute();
            TLSBOrder order = orderManager.getUsingOrder();
            if (!order.getOrderId().equals(usingRoute.getOrderId())) {
                // make sure that the router is belong to current order {order}.
                // 确认待上传的路线都是有效订单的路线
                syncDelegate.notifyPushRouteFail(1005, "待上传的路线和当前订单不匹配!");
                return;
            }
            final RouteModel mainRoute = new RouteModel(order, usingRoute);
            // Each model also gets the other routes the route manager holds for its order.
            mainRoute.updateOthers(routeManager.getRoutesByOrderId(order.getOrderId()));
            Logger.devLog(account, "[uploadRoutes]:" + routeManager);
            List<RouteModel> subRoutes = new ArrayList<>();
            for (TLSBOrder tlsbOrder : orderManager.getNextOrders()) {
                String orderId = tlsbOrder.getOrderId();
                if (!orderId.equals(order.getOrderId())) {
                    TLSBRoute route = routeManager.getRouteByOrderId(orderId);
                    RouteModel model = new RouteModel(tlsbOrder, route);
                    model.updateOthers(routeManager.getRoutesByOrderId(orderId));
                    subRoutes.add(model);
                }
            }
            // Queued on the handler, where the upload is sent only if the main model has an order
            // and a main route and the order is available.
            sendRouteUploadMessage(new PendingRouteUpload(mainRoute, subRoutes));
        }
    }

    /**
     * The route is uploaded alone, without sub-routes, and only when it belongs to the using
     * order; otherwise failure 1005 is reported.
     */
    @Override
    public void uploadRoute(TLSBRoute route) {
        synchronized (lock) {
            TLSBOrder order = orderManager.getUsingOrder();
            if (!order.getOrderId().equals(route.getOrderId())) {
                //make sure that the router is belong to the order.
                // 确认待上传的路线都是有效订单的路线
                this.syncDelegate.notifyPushRouteFail(1005, "待上传的路线和当前订单不匹配!");
                return;
            }
            RouteModel routeModel = new RouteModel(order, route);
            Logger.devLog(account, "uploadRoute: " + route);
            sendRouteUploadMessage(new PendingRouteUpload(routeModel, null));
        }
    }

    @Override
    public void uploadUsingRoute() {
        RouteManager manager = getRouteManager();
        uploadRoute(manager.getUsingRoute());
    }

    /**
     * An index with no route is ignored without any failure report.
     */
    @Override
    public void uploadRouteWithIndex(int index) {
        RouteManager manager = getRouteManager();
        TLSBRoute route = manager.getRouteByIndex(index);
        if (route != null) {
            uploadRoute(route);
        }
    }

    /**
     * The request is rejected when the new target is the very same object as the current
     * destination, or when the using order is not available; each case is reported with its own
     * ErrorCode. The server result is logged and then forwarded to the delegate.
     */
    @Override
    public void changeDestination(TLSLatlng latlng) {
        RouteManager routeManager = this.getRouteManager();
        TLSLatlng old = routeManager.getDestPosition();
        if (latlng == old) {
            this.syncDelegate.notifyDestChangeFail(ErrorCode.REQUEST_PARAMS_VALUE_BAD);
            return;
        }
        TLSBOrder order = this.getOrderManager().getUsingOrder();
        if (!order.available()) {
            this.syncDelegate.notifyDestChangeFail(ErrorCode.REQUEST_ORDER_STATUS_BAD);
            return;
        }
        Logger.devLog(account, "请求修改目的地");
        new OrderSyncRequest().changeOrderDestination(this.syncDelegate, order, latlng,
                new DestinationChangeListenerAdapter(syncDelegate, (statusCode, msg) -> {
                    Logger.devLog(account, "请求修改目的地完成[" + statusCode + "]" + msg);
                    syncDelegate.notifyDestChangeResult(statusCode, msg);
                }));
    }

    /**
     * Runs on the handler thread. A null or unavailable order is reported with
     * REQUEST_PARAMS_KEY_BAD and the upload is skipped; otherwise RouteUploader sends main and sub
     * routes, stamped with timeOffset.
     */
    private void sendRouteUpload(RouteModel main, List<RouteModel> sub) {
        TLSBOrder order = main.order;
        if (order == null || !order.available()) {
            ErrorCode code = ErrorCode.REQUEST_PARAMS_KEY_BAD;
            this.syncDelegate.notifyPushRouteFail(code.getCode(), code.getMessage() + "<订单无效>");
            return;
        }
        new RouteUploader().uploadRoute(this.syncDelegate, main, sub, timeOffset,
                new PushRouteListener(this));
    }

    @Override
    public void uploadPosition(TLSBPosition position) {
        TLSBOrder order = this.getOrderManager().getUsingOrder();
        this.uploadPosition(order, position);
    }

    /**
     * Silently ignores the position unless the manager is running, push is enabled, the order is
     * non-null and available, and the position is non-null.
     */
    @Override
    public void uploadPosition(TLSBOrder order, TLSBPosition position) {
        synchronized (lock) {
            if (running && order != null && order.available() && position != null) {
                if (pushEnabled) {
                    cachePosition(order, position);
                }
            }
        }
    }

    /**
     * Rewrites the position's time in place before caching it: a value below 1E12, such as
     * 1,700,000,000, is replaced by the current milliseconds, and timeOffset is then added. With a
     * time of 1,700,000,000,000 and timeOffset 2000 the stored time is 1,700,000,002,000.
     */
    private void cachePosition(TLSBOrder order, @NonNull TLSBPosition position) {
        if (null == order || !order.available()) {
            return;
        }
        long time = position.getTime();
        if (time < 1E12) {
            time = System.currentTimeMillis();
        }
        time = time + timeOffset;
        position.setTime(time);
        // A clone of the order is stored, keyed by its order id, so the position joins any earlier
        // ones for that order.
        this.pendingPositions.addPosition(order.clone(), position, this.account);
        Logger.devLog(account, "push pos saveToCache :" + pendingPositions.size());
    }

    private boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * Returns false only when push is disabled, which ends the periodic UPLOAD_POSITION loop. An
     * empty cache or a missing syncDelegate still returns true, so the loop keeps polling.
     */
    private boolean flushPushCache() {
        // Callers hold the lock, so no position can be added between merging, copying and
        // clearing.
        if (!pushEnabled) return false;
        if (this.pendingPositions.size() == 0 || syncDelegate == null) {
            return true;
        }
        // Moves up to MAX_BATCH_SIZE positions per order out of syncEntries; null when it is
        // empty, which mergeEntry ignores.
        SyncEntryCache needMergeSyncEntries = this.takeBatch(this.syncEntries, this.account);
        this.pendingPositions.mergeEntry(needMergeSyncEntries, this.account);
        // Copy the pending models so they survive the clear below
        List<OrderPositions> from = new ArrayList<>(this.pendingPositions.getModels());
        List<OrderPositions> models = new ArrayList<>();
        for (int i = 0; i < from.size(); i++) {
            OrderPositions model = new OrderPositions(new TLSBOrder(), new TreeSet<>(TIME_COMPARATOR));
            model.copyFrom(from.get(i));
            models.add(model);
        }

        Logger.devLog(account, "merge success clear");
        this.pendingPositions.clear();

        if (this.syncResultListener == null) {
            // Created once and reused for every later upload.
            this.syncResultListener = new PushPositionsListener(this);
        }
        new LocationUploader().uploadLocations(syncDelegate, models, timeOffset, syncResultListener);
        return true;
    }

    /**
     * Performs the same merge, copy, clear and upload as flushPushCache but without checking the
     * push flag and without a result.
     */
    private void flushSyncCache() {
        if (this.pendingPositions.size() == 0 || syncDelegate == null) {
            return;
        }
        SyncEntryCache needMergeSyncEntries = takeBatch(this.syncEntries, this.account);

        this.pendingPositions.mergeEntry(needMergeSyncEntries, this.account);

        List<OrderPositions> from = new ArrayList<>(this.pendingPositions.getModels());
        List<OrderPositions> models = new ArrayList<>();
        for (int i = 0; i < from.size(); i++) {
            OrderPositions model = new OrderPositions(new TLSBOrder(), new TreeSet<>(TIME_COMPARATOR));
            model.copyFrom(from.get(i));
            models.add(model);
        }

        Logger.devLog(account, "merge success clear");
        pendingPositions.clear();

        if (this.syncResultListener == null) {
            this.syncResultListener = new PushPositionsListener(LsSyncManager.this);
        }
        new LocationUploader().uploadLocations(syncDelegate, models, timeOffset, syncResultListener);
    }

    /**
     * Copies the oldest positions of each order in syncEntry, up to MAX_BATCH_SIZE each, into a
     * new cache and removes them from syncEntry. An order with 250 positions gives 100 to the
     * batch and keeps 150; an order with 40 gives all 40 and its entry is dropped.
     */
    private SyncEntryCache takeBatch(SyncEntryCache syncEntry, TLSAccount account) {
        if (syncEntry == null || syncEntry.size() == 0) return null;
        SyncEntryCache cache = new SyncEntryCache();
        Collection<OrderPositions> models = syncEntry.getModels();
        for (OrderPositions model : models) {
            Set<TLSBPosition> tlsbPositions = model.positions;
            int size = 0;
            TLSBOrder order = model.order.clone();
            // Removal is deferred to after the loop because removing from the set while iterating
            // it would break the iteration.
            Set<TLSBPosition> removeSet = new TreeSet<>(TIME_COMPARATOR);
            for (TLSBPosition p : tlsbPositions) {
                cache.addPosition(order, p.clone(), account);
                removeSet.add(p);
                if (++size == MAX_BATCH_SIZE) {
                    Logger.devLog(this.account, "get threshold...");
                    break;
                }
            }
            tlsbPositions.removeAll(removeSet);
            // Lowers syncEntry's count by the number taken and removes the order's entry once its
            // set is empty.
            syncEntry.removePositions(order, size, account);
        }
        return cache;
    }

    /**
     * Drops from every order the positions whose time lies more than expireMillis before the
     * current clock, then adjusts the count. With EXPIRE_MILLIS, a position stamped 1,800,001 ms
     * ago is removed and one stamped 1,800,000 ms ago is kept.
     */
    void removeExpired(SyncEntryCache syncEntry, TLSAccount account, long expireMillis) {
        if (syncEntry == null || syncEntry.size() == 0) {
            return;
        }
        Collection<OrderPositions> models = syncEntry.getModels();
        for (OrderPositions model : models) {
            Set<TLSBPosition> tlsbPositions = model.positions;
            TLSBOrder order = model.order;
            int size = 0;
            Set<TLSBPosition> removeSet = new TreeSet<>(TIME_COMPARATOR);
            for (TLSBPosition position : tlsbPositions) {
                long time = position.getTime();
                boolean expired = isExpired(time, expireMillis);
                if (expired) {
                    removeSet.add(position);
                    Logger.devLog(this.account, "expired position time is: " + position.getTime());
                    size++;
                }
            }
            tlsbPositions.removeAll(removeSet);
            syncEntry.removePositions(order, size, account);
        }
    }

    /**
     * Strictly greater than, so a position exactly expireMillis old is not expired.
     */
    private static boolean isExpired(long time, long expireMillis) {
        return System.currentTimeMillis() - time > expireMillis;
    }

    private boolean isPullEnabled() {
        return this.pullEnabled;
    }

    /**
     * Returns false only when pull is disabled, which stops the periodic PULL_LS_INFO loop. A
     * missing syncDelegate or an unavailable order only skips this round.
     */
    private boolean pullIfPullEnabled() {
        if (!pullEnabled) return false;
        if (syncDelegate == null) return true;
        if (!orderManager.available()) return true;
        if (this.pullListener == null) {
            this.pullListener = new PullLsInfoListener(this);
        }
        // A relay order present asks the pull to include relay data.
        boolean relay = getOrderManager().getRelayOrder() != null;
        // The pull asks for return data only while the using order is in pick-up or trip status.
        boolean getBack = getOrderManager().getUsingOrder().isPickUpStatus()
                || getOrderManager().getUsingOrder().isTripStatus();
        pullLsInfo(getBack, relay, pullListener);
        return true;
    }

    /**
     * Same pull as pullIfPullEnabled without the pull-enabled check or a loop result.
     */
    private void pullIfReady() {
        if (null == syncDelegate) return;
        if (!orderManager.available()) return;
        if (this.pullListener == null) {
            this.pullListener = new PullLsInfoListener(this);
        }
        boolean relay = getOrderManager().getRelayOrder() != null;
        boolean getBack = getOrderManager().getUsingOrder().isPickUpStatus()
                || getOrderManager().getUsingOrder().isTripStatus();
        pullLsInfo(getBack, relay, pullListener);
    }

    /**
     * Requires a non-null syncDelegate. The first pull after a reset asks from one pull interval
     * back: with clock 1,000,000, offset 0 and pullDelay 5000 the time is 995,000. Each later call
     * adds 1000 to the previous value unless setLastPullTime has replaced it.
     */
    public final void pullLsInfo(boolean backRet, boolean relayRet,
                                 IPullLsInfoListener listener) {
        lastPullTime = lastPullTime == -1 ? (System.currentTimeMillis() + timeOffset) - pullDelay
                : lastPullTime + 1000;
        LsInfoPuller request = new LsInfoPuller();
        request.relayRet = relayRet;
        request.backRet = backRet;
        syncDelegate.pullLsInfo(request, orderManager.getUsingOrder(), lastPullTime, timeOffset, listener);
    }

    /**
     * Asks the server to switch the using order to the given route and reports the result through
     * the adapter.
     */
    private void selectRoute(TLSBRoute route, OnRouteSelectResultListener listener) {
        TLSBOrder tlsbOrder = getOrderManager().getUsingOrder();
        new OrderSyncRequest()
                .changeOrderRoute(
                        syncDelegate,
                        tlsbOrder,
                        route,
                        new RouteSelectListenerAdapter(syncDelegate, listener)
                );
    }

    /**
     * Replaces the time the next pull builds on; a value of -1 makes the next pull recompute it
     * from the clock.
     */
    void setLastPullTime(long lastTime) {
        this.lastPullTime = lastTime;
    }

    /**
     * Queues a one-shot flush at once; it sends nothing if push is disabled or nothing is pending.
     */
    @Override
    public void uploadImmediately() {
        synchronized (lock) {
            sendMessage(SYNC_TYPE_INIT_INTERNAL);
        }
    }

    /**
     * Stores the flag even while stopped, so start() applies it later. While running, enabling
     * replaces any pending push run with an immediate one and disabling cancels the queued run,
     * which ends the loop.
     */
    public final void setPushEnabled(boolean enabled) {
        synchronized (lock) {
            this.pushEnabled = enabled;
            Logger.usrLog(account, "enablePushPosition:" + enabled);
            if (this.running) {
                if (enabled) {
                    sendMessage(SYNC_TYPE_UPLOAD_POSITION);
                } else {
                    cancelMessages(SYNC_TYPE_UPLOAD_POSITION);
                }
            }
        }
    }

    /**
     * Same rules as setPushEnabled, applied to the pull loop.
     */
    public final void setPullEnabled(boolean enabled) {
        synchronized (lock) {
            this.pullEnabled = enabled;
            Logger.usrLog(account, "enablePullPosition:" + enabled);
            if (this.running) {
                if (enabled) {
                    sendMessage(SYNC_TYPE_PULL_LS_INFO);
                } else {
                    cancelMessages(SYNC_TYPE_PULL_LS_INFO);
                }
            }
        }
    }

    private void sortWayPoints(TLSAccount account, TLSLatlng from, TLSLatlng to,
                               List<TLSDWayPointInfo> wayPoints, ISortedWayPointsListener listener) {

        new SortedWayPointsRequester().sortWayPoints(syncDelegate, account, from, to, wayPoints, listener);
    }

    /**
     * The same order id is sent as both the driver and the passenger order id.
     */
    private void syncOrder(String orderId, String passengerId, TLSLatlng passengerPosition,
                           String driverId, TLSLatlng driverPosition, TLSLatlng start,
                           TLSLatlng dest, int targetStatus, int carType, int bizType, OrderResultListener listener) {

        new OrderSyncRequest().sendOrderSync(
                syncDelegate, orderId, orderId, passengerId, passengerPosition, driverId,
                driverPosition, start, dest, targetStatus, carType, bizType, listener);
    }

    private void syncDriverOrder(String driverOrderId, String passengerOrderId, String passengerId,
                                 TLSLatlng passengerPosition, String driverId, TLSLatlng driverPosition,
                                 TLSLatlng start, TLSLatlng dest, int targetStatus,
                                 int carType, int bizType, final OrderResultListener listener) {
        new OrderSyncRequest().sendOrderSync(
                syncDelegate, driverOrderId, passengerOrderId, passengerId, passengerPosition, driverId,
                driverPosition, start, dest, targetStatus, carType, bizType, listener);
    }

    /**
     * The raw parameter map and the order manager are handed to OrderSyncRequest, which builds and
     * sends the request.
     */
    @Override
    public void orderStatusSync(Map<String, Object> params, OrderResultListener listener) {
        new OrderSyncRequest().sendOrderSyncWithParams(syncDelegate, params, listener, getOrderManager());
    }

    /**
     * Lifecycle and order notifications; onInit, onStart, onStop and onDestroy are called after
     * the lock is released.
     */
    public interface SyncCallback {

        void onConfigUpdated(TLSConfigPreference oldConfig, TLSConfigPreference config);

        /**
         * 初始化
         */
        void onInit(Context context, SyncDelegate manager);

        /**
         * 开始
         */
        void onStart();

        /**
         * 停止
         */
        void onStop();

        /**
         * 销毁
         */
        void onDestroy();

        /**
         * 当订单id改变时，此通知
         */
        void onOrderIdChanged(TLSBOrder order);

        /**
         * 订单变化时通知
         */
        void onOrderChanged(TLSBOrder order);
    }

    /**
     * Message payload for one queued route upload; subRoutes is null when a single route is
     * uploaded.
     */
    static final class PendingRouteUpload {

        final RouteModel route;
        final List<RouteModel> subRoutes;

        public PendingRouteUpload(RouteModel main, List<RouteModel> subs) {
            this.route = main;
            this.subRoutes = subs;
        }
    }

    /**
     * Positions grouped by order id, each group kept sorted by time; count is the running total
     * that size() returns.
     */
    public static final class SyncEntryCache {
        /**
         * Concurrent map so values() can be iterated while another thread changes entries.
         */
        private final Map<String, OrderPositions> modelsByOrderId = new ConcurrentHashMap<>();
        private int count = 0;

        protected SyncEntryCache() {
        }

        /**
         * Creates the group for a new order id with the given order object; later positions for
         * the same id keep that first order. A position whose time equals one already held is not
         * added to the set.
         */
        public synchronized void addPosition(TLSBOrder order, TLSBPosition loc,
                                             TLSAccount account) {
            Logger.devLog(account, "add order:" + order.getOrderId());
            OrderPositions model = modelsByOrderId.get(order.getOrderId());
            if (model == null) {
                Logger.devLog(account, "new model");
                model = new OrderPositions(order, new TreeSet<>(TIME_COMPARATOR));
                modelsByOrderId.put(order.getOrderId(), model);
            }
            if (model.positions != null) {
                model.positions.add(loc);
            }
            ++count;
        }

        /**
         * Adds each position of each group one by one, so positions of an order id already present
         * join its existing group.
         */
        public synchronized void addModels(Collection<OrderPositions> other, TLSAccount account) {
            if (other == null || other.size() == 0) return;
            for (OrderPositions model : other) {
                Set<TLSBPosition> tlsbPositions = model.positions;
                TLSBOrder order = model.order;
                for (TLSBPosition p : tlsbPositions) {
                    this.addPosition(order, p, account);
                }
            }
        }

        /**
         * Returns the map's live values view, not a snapshot; callers that clear the cache
         * afterwards copy it first.
         */
        public synchronized Collection<OrderPositions> getModels() {
            return modelsByOrderId.values();
        }

        public synchronized int size() {
            return count;
        }

        /**
         * Empties every group's set before the map, which also empties any set a caller still
         * holds through getModels().
         */
        public synchronized void clear() {
            for (OrderPositions model : modelsByOrderId.values()) {
                if (model.positions != null) {
                    model.positions.clear();
                }
            }
            modelsByOrderId.clear();
            count = 0;
        }

        /**
         * A null or empty entry is skipped; otherwise all its positions are added to this cache.
         */
        private void mergeEntry(SyncEntryCache entry, TLSAccount account) {
            Logger.devLog(account, "merge ...");
            if (entry == null || entry.size() == 0) {
                return;
            }
            this.addModels(entry.getModels(), account);
        }

        /**
         * Callers remove the positions from the order's set first; this only lowers the count and
         * drops the order once its set is empty. Nothing changes for a null order, an unknown id
         * or a count of zero.
         */
        public synchronized void removePositions(TLSBOrder order, int count, TLSAccount account) {
            Logger.devLog(account, "remove ...");
            if (order == null
                    || !modelsByOrderId.containsKey(order.getOrderId())
                    || count == 0) {
                return;
            }
            this.count -= count;
            OrderPositions orderPositions = modelsByOrderId.get(order.getOrderId());
            if (orderPositions.positions.size() <= 0) {
                modelsByOrderId.remove(order.getOrderId());
            }
        }
    }

    /**
     * Passed to LocationUploader, which reports success or failure together with the list of order
     * positions that was sent.
     */
    public interface SyncResultListener {

        void onSyncSuccess(List<OrderPositions> list);

        void onSyncFailed(int reason, String message, List<OrderPositions> list);
    }
}
