/*
 * Keeps a driver or passenger client in step with a location-sync server: it fetches upload
 * intervals and a server clock offset, queues local positions with their orders and uploads them
 * periodically, uploads route changes, and polls for the latest trace. The public methods change
 * fields under the object lock and post message codes to a main-looper Handler. The handler starts
 * at most one RequestTask per request type on a private thread pool and reschedules the periodic
 * codes 1002 and 1003. Background work in dispatchRequest writes shared fields and posts codes
 * 1006 to 1010, which the handler turns into DataSyncListener callbacks on the main thread. The
 * configuration request is posted at construction, and start must be called before updateLocation
 * and updateRoute have any effect.
 */
package com.tencent.map.locussynchro;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.map.locussynchro.internal.HttpClient;
import com.tencent.map.locussynchro.internal.RequestBuilder;
import com.tencent.map.locussynchro.internal.RouteParser;
import com.tencent.map.locussynchro.internal.RoutePointsEncoder;
import com.tencent.map.locussynchro.model.Order;
import com.tencent.map.locussynchro.model.PassengerSynchroOptions;
import com.tencent.map.locussynchro.model.RouteUploadError;
import com.tencent.map.locussynchro.model.SyncData;
import com.tencent.map.locussynchro.model.SynchroLocation;
import com.tencent.map.locussynchro.model.SynchroOptions;
import com.tencent.map.locussynchro.model.SynchroRoute;
import com.tencent.map.locussynchro.model.TrafficItem;
import com.tencent.map.lssupport.internal.AesCipherUtil;
import com.tencent.map.lssupport.internal.GzipUtil;
import com.tencent.map.lssupport.internal.ServerUrls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯地图轨迹同步器
 */
public final class TencentLocusSynchro {

    private Context context;//上下文对象
    private SynchroOptions options = null;//同步参数选项
    private AsyncTask<Void, Void, Void> configTask = null;//获取配置信息任务
    private AsyncTask<Void, Void, Void> latestTraceTask = null;//获取实时轨迹信息
    private AsyncTask<Void, Void, Void> traceUploadTask = null;//位置上传任务
    private AsyncTask<Void, Void, Void> routeUploadTask = null;//上传主路线信息
    private volatile boolean started = false;//同步是否已经开始
    private volatile boolean syncEnabled = true;//实时轨迹同步开关
    /**
     * Parallel with pendingOrders: updateLocation appends one entry to each, and a successful
     * upload removes the same uploaded prefix from both, so index i of one matches index i of the
     * other.
     */
    private volatile ArrayList<SynchroLocation> pendingLocations = new ArrayList<>();//待上传的位置队列
    private volatile ArrayList<Order> pendingOrders = new ArrayList<>();//待上传的订单队列
    /**
     * Added to the local clock to get server time; parseConfig sets it to end_timestamp minus the
     * local time, so a server value 3000 ahead of the local clock gives 3000.
     */
    private long serverTimeOffsetMs = 0L;//服务器时戳与本地时间的差距
    private ArrayList<SynchroLocation> recentLocations = new ArrayList<SynchroLocation>();//服务端返回的最新位置列表
    private long locusPollIntervalMs = 5000;//实时轨迹轮询间隔，默认5000毫秒
    private SynchroRoute route;//主路线信息
    private String routeId = "";//路线ID
    private String encodedRoutePoints = "";//编码后的路线点
    private Order order = null;//更新路线时的订单信息
    private ArrayList<TrafficItem> trafficItems = new ArrayList<>();//实时路况信息
    private long uploadIntervalMs = 5000;//位置上传时间间隔
    private long passengerUploadIntervalMs = 10000;//乘客端位置上传时间间隔
    private Order syncedOrder = null;//实时轨迹同步到的订单信息

    /**
     * -1 means no poll has run yet, which makes fetchLatestTrace start one poll interval in the
     * past; afterwards it holds the time of the last received location or advances by 1000 per
     * poll.
     */
    private long lastSyncTimestamp = -1;//实时轨迹同步的时间戳
    private DataSyncListener listener;//数据更新监听器
    private int optionsType = 1;//同步客户端类型，司机端：1，乘客端：2
    /**
     * Shared by route and location failures; the failing background call fills it before posting
     * 1007 or 1009, and the listener receives this same instance.
     */
    private RouteUploadError uploadError = new RouteUploadError();//上传请求失败的错误信息

    /**
     * 同步线程池参数定义
     */
    private final static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 processors, min(7, 4) = 4 and max(2, 4) = 4 core threads; with 2 processors, min(1,
     * 4) = 1, which is raised to 2.
     */
    private final static int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * Threads beyond the core count are created only once the 128-slot queue built in applyOptions
     * is full; with 8 processors the limit is 17.
     */
    private final static int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private final ThreadFactory threadFactory = new ThreadFactory() {

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            // Names threads AsyncTask #1, #2 and so on, in creation order.
            return new Thread(runnable, "AsyncTask #" + threadCounter.getAndIncrement());
        }

        private final AtomicInteger threadCounter = new AtomicInteger(1);
    };
    /**
     * Created in applyOptions; every RequestTask runs on it instead of AsyncTask's default
     * executor.
     */
    private ThreadPoolExecutor executor = null;

    /**
     * 创建一个腾讯地图轨迹同步器
     *
     * @param context 上下文对象
     * @param options 位置轨迹同步参数选项
     */
    public TencentLocusSynchro(@NonNull Context context, @NonNull SynchroOptions options) {
        // Field initializers, handler included, have already run before this body, so applyOptions
        // can post the configuration request right away.
        this.context = context;
        applyOptions(options);
    }

    /**
     * 设置轨迹同步参数
     *
     * @param opt 位置轨迹同步参数选项
     */
    private void applyOptions(@NonNull SynchroOptions opt) {
        // Idle threads, core ones included, end after 30 seconds because of allowCoreThreadTimeOut
        // below.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128),
                threadFactory);
        executor.allowCoreThreadTimeOut(true);
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                // When both the queue and the pool are full, a rejected task runs on a new
                // single-thread executor instead of being dropped or throwing.
                Executors.newSingleThreadExecutor().execute(r);
            }
        });
        options = opt;
        // Passenger options select the passenger upload interval and are passed on to
        // RouteParser.parseRecents; any other SynchroOptions counts as a driver.
        optionsType = opt instanceof PassengerSynchroOptions ? 2 : 1;
        if (handler != null) {
            // Starts the configuration fetch at once so the intervals and server offset can be
            // filled in early; start uses whatever values are present when it is called, the
            // defaults 5000 and 10000 ms otherwise.
            handler.sendEmptyMessage(1001);
        }
    }

    /**
     * 根据类型获取服务器API地址
     *
     * @param type 地址类型
     * @return 返回对应URL
     */
    private String urlFor(int type) {
        // Code 1004 has no entry here because the handler maps the immediate upload to 1003; any
        // unlisted code yields an empty string.
        String url = "";
        switch (type) {
            case 1001:
                url = ServerUrls.mkeyConfigUrl;
                break;
            case 1002:
                url = ServerUrls.traceLatestUrl;
                break;
            case 1003:
                url = ServerUrls.traceUploadUrl;
                break;
            case 1005:
                url = ServerUrls.routeUploadUrl;
                break;
        }
        return url;
    }

    /**
     * 任务处理派发
     *
     * @param url  URL地址
     * @param type 任务类型
     */
    private void dispatchRequest(String url, int type) {
        // Runs on an executor thread. Each branch clears its task field only after the request
        // finishes, so while a request is in flight the handler does not start a second one of the
        // same type.
        switch (type) {
            case 1001://配置信息获取
                requestConfig(url);
                configTask = null;
                break;
            case 1002://实时轨迹
                fetchLatestTrace(url);
                latestTraceTask = null;
                break;
            case 1003://位置上传
                uploadLocations(url);
                traceUploadTask = null;
                break;
            case 1005://路径信息上传
                uploadRoute(url);
                routeUploadTask = null;
                break;
        }
    }

    /**
     * 获取轨迹同步配置信息
     */
    private void requestConfig(String url) {
        // The configuration request is sent as plain JSON bytes, unlike the location upload, which
        // is encrypted and gzipped.
        String result = HttpClient.post(url, RequestBuilder.build(context, options).toString().getBytes());
        parseConfig(result);
    }

    /**
     * 解析配置请求结果
     *
     * @param result 请求结果
     */
    private void parseConfig(String result) {
        // An empty or null result leaves the intervals and the offset unchanged.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        long endTimestamp = 0L;
        String freqs = "";
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            if (status != 0) {
                return;
            }
            // If status is non-zero or a JSON field is missing, the method returns without
            // changing any interval or the server offset.
            freqs = object.getString("freqs");
            endTimestamp = object.getLong("end_timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // freqs holds seconds as driver,passenger; for example 5,10 gives 5000 ms and 10000 ms.
        // With fewer than two parts nothing is changed.
        String[] intervalSeconds = freqs.split(",");
        if (intervalSeconds.length < 2) {
            return;
        }
        uploadIntervalMs = Long.valueOf(intervalSeconds[0]) * 1000;//司机位置上传间隔，以毫秒为单位
        passengerUploadIntervalMs = Long.valueOf(intervalSeconds[1]) * 1000;//乘客位置上传间隔，以毫秒为单位
        // The offset is set only together with the intervals, and end_timestamp is treated in the
        // same milliseconds as System.currentTimeMillis.
        serverTimeOffsetMs = endTimestamp - System.currentTimeMillis();//服务器与本地时戳偏差
    }

    /**
     * 上传缓存的所有新增位置信息
     */
    private void uploadLocations(String url) {
        // Both queues must hold entries; stop checks the same pairing before it flushes.
        if (pendingLocations.size() == 0 || pendingOrders.size() == 0) {
            return;
        }
        // Locations added while this upload runs stay queued for the next one.
        ArrayList<SynchroLocation> locations;
        ArrayList<Order> orders;
        // Copying under the object lock keeps updateLocation, which holds the same lock, from
        // adding between the two copies, so both snapshots have the same length.
        synchronized (this) {
            locations = new ArrayList<>(pendingLocations);
            orders = new ArrayList<>(pendingOrders);
        }
        JSONObject requestJson = RequestBuilder.build(context, options, locations, orders, serverTimeOffsetMs);
        try {
            // The JSON is AES-encrypted first, and the cipher bytes are then gzipped.
            String result = HttpClient.post(url, GzipUtil.gzipCompress(AesCipherUtil.encryptToBytes(requestJson.toString())));
            if (TextUtils.isEmpty(result)) {
                // Error code 1001 marks an empty response; the server-side and local failures
                // below use 1002 through reportLocationFailure.
                uploadError.setErrorCode(1001);
                uploadError.setErrorMsg("网络请求失败");
                if (handler != null) {
                    handler.sendEmptyMessage(1009);
                }
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 0) {//上传成功，清空本地缓存
                synchronized (this) {
                    // On a non-zero status or an exception nothing is removed, so the same entries
                    // are sent again with the next upload.
                    pendingLocations.subList(0, locations.size()).clear();
                    pendingOrders.subList(0, orders.size()).clear();
                }
                if (handler != null) {
                    handler.sendEmptyMessage(1010);
                }
            } else {
                String message = jsonObject.getString("message");
                reportLocationFailure(message);
            }
        } catch (IOException e) {
            // IOException is reported as a compression failure, JSONException as a server error,
            // and any other exception as an encryption failure.
            e.printStackTrace();
            reportLocationFailure("数据压缩失败");
        } catch (JSONException e) {
            e.printStackTrace();
            reportLocationFailure("服务器内部错误");
        } catch (Exception e) {
            e.printStackTrace();
            reportLocationFailure("数据加密失败");
        }
    }

    /**
     * 从服务端获取实时轨迹信息
     */
    private void fetchLatestTrace(String url) {
        // A listener, when set, supplies the order instead of the one stored by updateRoute, even
        // if it returns null; this call runs on the executor thread.
        Order order = this.order;
        if (listener != null) {
            order = listener.onOrderInfoSynchro();
        }
        if (lastSyncTimestamp == -1) {
            // The first poll looks back one interval in server time: local time 100000 ms, offset
            // 2000 and interval 5000 give 97000.
            lastSyncTimestamp = System.currentTimeMillis() + serverTimeOffsetMs - locusPollIntervalMs;
        } else {
            // Later polls move forward 1000 ms unless the previous response set the time from its
            // last location.
            lastSyncTimestamp += 1000;
        }
        // The timestamp goes out in whole seconds, so 97000 ms is sent as 97.
        String result = HttpClient.post(url, RequestBuilder.build(context, options, order, (int) (lastSyncTimestamp / 1000), serverTimeOffsetMs).toString().getBytes());
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject responseJson = new JSONObject(result);
            //解析路线信息
            JSONObject orderJO = responseJson.optJSONObject("order");
            JSONObject routeJO = responseJson.optJSONObject("routes");
            // Route and synced order are replaced only when both objects are present; otherwise
            // the previous ones are kept and reported again.
            if (routeJO != null && orderJO != null) {
                route = RouteParser.parseRoute(routeJO);
                syncedOrder = RouteParser.parseOrder(orderJO, routeJO);
            }
            //解析位置信息
            JSONArray recentJA = responseJson.optJSONArray("recents");
            if (recentJA != null && recentJA.length() > 0) {
                // Recent locations are tagged with the current route id, or with an empty string
                // before any route has been received.
                recentLocations = RouteParser.parseRecents(recentJA, route == null ? "" : route.getRouteId(), optionsType);
                int len = recentLocations.size();
                if (len > 0) {
                    lastSyncTimestamp = recentLocations.get(len - 1).getTime();
                }
            }
            // 1006 is posted after every parsable response while sync is enabled, even one
            // carrying no new route or locations, so the listener may receive unchanged data.
            if (handler != null && syncEnabled) {
                handler.sendEmptyMessage(1006);
            }
        } catch (JSONException e) {
            //响应格式错误时忽略本次结果
        }
    }

    /**
     * 上传路径信息
     */
    private void uploadRoute(String url) {
        // Sends the route id, encoded points, order and traffic items last stored by updateRoute.
        JSONObject requestJson = RequestBuilder.build(context, options, routeId, encodedRoutePoints, order, serverTimeOffsetMs, trafficItems);
        String result = HttpClient.post(url, requestJson.toString().getBytes());
        if (TextUtils.isEmpty(result)) {
            uploadError.setErrorCode(1001);
            uploadError.setErrorMsg("网络请求失败");
            if (handler != null) {
                handler.sendEmptyMessage(1007);
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            // Status 0 posts 1008 for onRouteUploadComplete; any other status reports the server's
            // message with error code 1002.
            if (handler != null) {
                if (status == 0) {
                    handler.sendEmptyMessage(1008);
                } else {
                    String message = jsonObject.getString("message");
                    reportRouteFailure(message);
                }
            }
        } catch (JSONException e) {
            reportRouteFailure("服务器内部错误");
        }
    }

    /**
     * 上报路线上传时的错误信息
     *
     * @param errorMsg 错误信息详情
     */
    private void reportRouteFailure(String errorMsg) {
        // Runs on the executor thread; the listener sees the error later, on the main thread,
        // through message 1007.
        uploadError.setErrorCode(1002);
        uploadError.setErrorMsg(errorMsg);
        if (handler != null) {
            handler.sendEmptyMessage(1007);
        }
    }

    /**
     * 上报位置上传时的错误信息
     *
     * @param errorMsg 错误信息详情
     */
    private void reportLocationFailure(String errorMsg) {
        uploadError.setErrorCode(1002);
        uploadError.setErrorMsg(errorMsg);
        if (handler != null) {
            handler.sendEmptyMessage(1009);
        }
    }

    /**
     * 开始轨迹同步，定时从服务端获取最新的轨迹信息
     */
    public synchronized void start(DataSyncListener listener) {
        // A second call while started is ignored, so the listener from the first call stays in
        // place.
        if (started) {
            return;
        }
        started = true;
        this.listener = listener;
        if (handler != null) {
            // The first location upload comes after one full role-specific interval, not
            // immediately; handler case 1003 then reschedules itself.
            handler.sendEmptyMessageDelayed(1003, optionsType == 1 ? uploadIntervalMs : passengerUploadIntervalMs);//开启位置上传任务
            if (syncEnabled) {
                // Polling likewise begins after one poll interval, and handler case 1002 keeps it
                // going.
                handler.sendEmptyMessageDelayed(1002, locusPollIntervalMs);//延迟locusPollIntervalMs毫秒后开启实时轨迹任务
            }
        }
    }

    /**
     * 关闭/打开实时轨迹同步开关
     *
     * @param enabled 为false时停止获取实时轨迹，为true时恢复
     */
    public synchronized void setSyncEnabled(boolean enabled) {
        // A poll is started only on a false-to-true switch while started; calling with true while
        // already enabled does nothing, so the polling loop is not doubled.
        if (enabled && !syncEnabled) {
            if (handler != null && started) {
                handler.sendEmptyMessage(1002);
            }
        } else if (!enabled) {
            // Removing the pending 1002 message breaks the self-rescheduling poll loop; a fetch
            // already running still finishes but skips posting 1006 if it checks after syncEnabled
            // has turned false.
            handler.removeMessages(1002);
        }
        syncEnabled = enabled;
    }

    /**
     * 停止地图轨迹同步
     */
    public synchronized void stop() {
        // Running requests are not cancelled and queued route uploads (1005) are not removed; from
        // here on updateLocation and updateRoute are ignored until start is called again.
        started = false;
        if (handler != null) {
            handler.removeMessages(1003);
            handler.removeMessages(1002);
            // Flushes only when both queues hold entries in pairs; 1004 starts one upload, which
            // starts nothing if an earlier upload task is still running.
            if (pendingLocations.size() > 0 && pendingLocations.size() == pendingOrders.size()) {//还有待上传的位置信息，立即上传
                handler.sendEmptyMessage(1004);
            }
        }
    }

    /**
     * 更新当前位置及其订单信息
     *
     * @param location 当前位置
     * @param order    当前位置对应的订单信息
     */
    public synchronized void updateLocation(@NonNull SynchroLocation location, @NonNull Order order) {
        if (!started) {
            return;
        }
        //调整时戳刻度
        location.setTime(System.currentTimeMillis() + serverTimeOffsetMs);
        // Entries accumulate here until an upload returns status 0.
        pendingLocations.add(location);
        pendingOrders.add(order);
    }

    /**
     * 设置实时轨迹同步间隔
     *
     * @param seconds 同步间隔，以秒为单位
     */
    public synchronized void setLocusSyncInterval(int seconds) {
        if (seconds < 1) {
            return;
        }
        // For example, 3 seconds gives 3000 ms.
        locusPollIntervalMs = seconds * 1000L;
        if (handler != null && started) {
            // Replacing the pending poll with an immediate one makes the handler reschedule using
            // the new interval instead of waiting out the old one.
            handler.removeMessages(1002);
            handler.sendEmptyMessage(1002);
        }
    }

    /**
     * 更新当前路线信息
     *
     * @param route 替换为最新请求到的路线
     * @param order 更新路线时的订单信息
     */
    public synchronized void updateRoute(@NonNull SynchroRoute route, @NonNull Order order) {
        if (!started) {
            return;
        }
        this.routeId = route.getRouteId();
        this.order = order;
        // Points are encoded once here, so uploadRoute only sends the stored string.
        this.encodedRoutePoints = RoutePointsEncoder.encode(route.getRoutePoints());
        this.trafficItems = route.getTrafficItems();
        if (handler != null) {
            // If a route upload is still running, the handler starts nothing and removes this
            // message, so these fields are sent with the next route upload.
            handler.sendEmptyMessage(1005);
        }
    }

    /**
     * 立即上传缓存的位置信息
     */
    public synchronized void uploadImmediately() {
        if (handler != null) {
            // Removing first collapses repeated calls into a single pending upload message; this
            // runs whether or not started is set.
            handler.removeMessages(1004);
            handler.sendEmptyMessage(1004);
        }
    }

    /**
     * 用于AsyncTask的请求任务
     */
    class RequestTask extends AsyncTask<Void, Void, Void> {

        /**
         * Type codes follow dispatchRequest; immediate and timed location uploads both use 1003.
         */
        private int requestType = 0;//AsyncTask 任务请求类型 1001:配置获取,1002:实时轨迹,1003定时/手动位置上传,1005:路径上传,默认为0
        private String url = "";//AsyncTask 任务请求地址

        RequestTask(String url, int type) {
            this.url = url;
            this.requestType = type;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // All network work and parsing happens here, off the main thread; results come back
            // only through handler messages.
            dispatchRequest(url, requestType);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
        }
    }

    /**
     * 腾讯地图轨迹同步异步任务处理
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper. Codes 1001 to 1005 start background requests, with 1002 and
        // 1003 rescheduling themselves; codes 1006 to 1010 hand results to the listener on this
        // thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001://获取配置
                    if (configTask == null) {
                        configTask = new RequestTask(urlFor(1001), 1001);
                        configTask.executeOnExecutor(executor);
                    }
                    // Drops any duplicate configuration messages still queued.
                    handler.removeMessages(1001);
                    break;
                case 1002://获取最新轨迹，开启实时轨迹任务
                    if (latestTraceTask == null) {
                        latestTraceTask = new RequestTask(urlFor(1002), 1002);
                        latestTraceTask.executeOnExecutor(executor);
                    }
                    handler.removeMessages(1002);
                    // Rescheduling happens even while the previous fetch is still running, in
                    // which case this tick starts nothing; only removeMessages(1002) elsewhere
                    // ends the loop.
                    handler.sendEmptyMessageDelayed(1002, locusPollIntervalMs);
                    break;
                case 1003:// 定时位置上传任务
                    handler.removeMessages(1004);
                    // A timed upload goes through 1004 so that it shares the single-upload guard
                    // with uploadImmediately and stop.
                    handler.sendEmptyMessage(1004);
                    handler.sendEmptyMessageDelayed(1003, optionsType == 1 ? uploadIntervalMs : passengerUploadIntervalMs);
                    break;
                case 1004://立即上传
                    if (traceUploadTask == null) {
                        traceUploadTask = new RequestTask(urlFor(1003), 1003);
                        traceUploadTask.executeOnExecutor(executor);
                    }
                    break;
                case 1005://发送路线上传任务
                    if (routeUploadTask == null) {
                        routeUploadTask = new RequestTask(urlFor(1005), 1005);
                        routeUploadTask.executeOnExecutor(executor);
                    }
                    handler.removeMessages(1005);
                    break;
                case 1006:
                    if (listener != null) {
                        // SyncData is built from the fields the last fetch wrote, read here on the
                        // main thread.
                        SyncData data = new SyncData();
                        data.setRoute(route);
                        data.setLocations(recentLocations);
                        data.setOrder(syncedOrder);
                        listener.onSyncDataUpdated(data);
                    }
                    break;
                case 1007:
                    if (listener != null) {
                        listener.onRouteUploadFailed(uploadError);
                    }
                    break;
                case 1008:
                    if (listener != null) {
                        listener.onRouteUploadComplete();
                    }
                    break;
                case 1009:
                    if (listener != null) {
                        listener.onLocationUploadFailed(uploadError);
                    }
                    break;
                case 1010:
                    if (listener != null) {
                        listener.onLocationUploadComplete();
                    }
                    break;
            }
        }
    };

    /**
     * onOrderInfoSynchro is called on an executor thread before each trace poll; every other
     * callback is delivered on the main thread through the handler.
     */
    public interface DataSyncListener {
        /**
         * 当从服务端同步到最新的订单和路线信息时触发
         *
         * @param data 同步到的数据
         */
        void onSyncDataUpdated(SyncData data);

        /**
         * 当路线上传失败时回调
         *
         * @param error 错误信息
         */
        void onRouteUploadFailed(RouteUploadError error);

        /**
         * 当路线上传完成时回调
         */
        void onRouteUploadComplete();

        /**
         * 当位置信息上传失败时回调
         *
         * @param error 错误信息
         */
        void onLocationUploadFailed(RouteUploadError error);

        /**
         * 当位置信息上传完成时回调
         */
        void onLocationUploadComplete();

        /**
         * 获取实时轨迹之前调用，获取订单信息
         */
        Order onOrderInfoSynchro();
    }

}
