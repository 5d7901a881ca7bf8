/*
 * Wraps a location manager and a route matcher behind one process-wide singleton, so that callers
 * can start and stop location, direction and indoor updates and can feed in external signals. Most
 * public calls change running flags on the caller's thread and then post a message to a background
 * "LocationService" HandlerThread, whose handler makes the matching location-manager call there.
 * The location manager reports back through a single listener. That listener wraps each callback
 * and sends it to the permission, location or direction observables, passes each new fix to the
 * route matcher, and keeps up to 70 recent distinct successful fixes. getCachedLocationStream can
 * later turn those fixes into a Base64 JCE stream. getInstance or init must run first, so that the
 * static context is set before the static helpers use it; destroyAdapter releases the observers
 * and threads and clears the singleton.
 */
package com.tencent.map.fusionlocation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.qq.taf.jce.JceOutputStream;
import com.tencent.map.fusionlocation.model.TencentFusionLocHandler;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.fusionlocation.model.TencentGnssInfo;
import com.tencent.map.fusionlocation.model.TencentLocationPermission;
import com.tencent.map.fusionlocation.model.jce.Gps;
import com.tencent.map.fusionlocation.model.jce.LocationInfo;
import com.tencent.map.fusionlocation.observable.TencentGeoLocationObservable;
import com.tencent.map.fusionlocation.observable.TencentLocationDirectionObservable;
import com.tencent.map.fusionlocation.observable.TencentLocationPermissionObservable;
import com.tencent.map.fusionlocation.observer.TencentGeoLocationObserver;
import com.tencent.map.fusionlocation.observer.TencentLocationDirectionObserver;
import com.tencent.map.fusionlocation.observer.TencentLocationPermissionObserver;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.map.geolocation.TencentNaviDirectionListener;
import com.tencent.map.geolocation.internal.TencentExtraKeys;
import com.tencent.map.geolocation.routematch.TencentRouteMatcher;
import com.tencent.map.geolocation.routematch.api.PosMatchResultListener;
import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;
import com.tencent.moduleSDK.impl.ModuleAsyncTaskImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Singleton facade. Several fields below are static, so they outlive one instance and are shared
 * with a later one created after destroyAdapter.
 */
public class TencentLocationAdapter {

  private static TencentLocationAdapter sInstance;

  /**
   * Created once per process by initLocationManager, which a flag guards, and kept across
   * destroyAdapter.
   */
  private static TencentLocationManager mLocationManager;

  /**
   * Static listener that is replaced each time an instance is built. The start and stop messages
   * pass it to the location manager, so both calls use the same object.
   */
  private static TencentLocationListener mLocationListener;

  private TencentLocationPermissionObservable mPermissionObservable;

  private TencentGeoLocationObservable mGeoLocationObservable;

  private TencentLocationDirectionObservable mDirectionObservable;

  /**
   * Set on the calling thread when a start message is posted, and cleared by stopCommonLocation.
   * It keeps repeated start calls from posting duplicate requests.
   */
  private boolean commonLocationIsRunning = false;

  /**
   * Records that indoor location was asked for. It can be true while no indoor start message was
   * ever sent, because startIndoorLocation sets it even when common location is not running.
   */
  private boolean indoorLocationIsRunning = false;

  /**
   * Latest fix, written by onLocationChanged or by setLocationSignal. getLasTencentLocation
   * returns it, and it is null before the first fix and after destroyAdapter.
   */
  private TencentGeoLocation commonLocation;

  /**
   * Latest permission or status report built in onStatusUpdate, stamped with the wall-clock time.
   */
  private TencentLocationPermission privilegeResult;

  /**
   * Shared request used by both start methods. The constructor gives it a 1000 ms interval and
   * request level 3, and a non-null request passed to a start method replaces it.
   */
  private static TencentLocationRequest locationRequest;

  /**
   * Context used by the constructor, by the location-manager setup and by static helpers such as
   * isGpsExist. Only init and the first getInstance call set it.
   */
  private static Context mContext;

  private final static String TAG = "TencentLocationAdapter";

  /**
   * Debug switch and level saved by setDebuggable, so that initRouteMatch can apply them to a
   * route matcher created later.
   */
  private static boolean mLogTrigger;

  private static int mLogLevel;

  /**
   * Volatile so that getCachedLocationStream, which checks it without a lock, sees the value
   * written during setup.
   */
  private static volatile boolean isLocManagerInit = false;

  public final static String TYPE_QIMEI = "qImei";

  public final static String TYPE_OAID = "oaId";

  /**
   * Thread whose looper runs mHandler. Every location-manager call made through messages runs on
   * it.
   */
  private HandlerThread mThread;
  // 平台类型，作为 startCommonLocation(request, platform) 的 platform 参数
  public static final int PLATFORM_PHONE = 0;
  public static final int PLATFORM_AUTO = 1;
  /**
   * Created lazily by startListenerDirection. The start and stop direction messages do nothing
   * while it is null.
   */
  private TencentDirectionProvider mDirectionProvider;
  private Handler mHandler;
  private HandlerThread mDirectionThread;
  private Handler mDirectionHandler;

  /**
   * Bounded FIFO of recent successful fixes, filled from the listener callbacks and read by
   * getCachedLocation.
   */
  private LinkedBlockingQueue<TencentGeoLocation> mCachedLocations;

  /**
   * When the queue is full, addCachedLocation drops the oldest entry, so the queue never holds
   * more than 70 fixes.
   */
  private final static int QUEUE_CAPACITY = 70;

  /**
   * Message codes posted to mHandler. handleInnerMessage switches on the what field.
   */
  private final static int MSG_START_LOCATION = 0x1;
  private final static int MSG_START_INDOOR_LOCATION = 0x2;
  private final static int MSG_STOP_LOCATION = 0x3;
  private final static int MSG_STOP_INDOOR_LOCATION = 0x4;
  private final static int MSG_START_DIRECTION_PROVIDER = 0x5;
  private final static int MSG_STOP_DIRECTION_PROVIDER = 0x6;
  private final static int MSG_STOP_LOW_POWER = 0x7;
  private final static int MSG_START_LOW_POWER = 0x8;
  private final static int MSG_SET_STATUS_DATA = 0x9;
  /**
   * Posted last by destroyLocationServiceThread, with the thread as its payload, so it reaches the
   * handler after any stop messages already in the queue.
   */
  private final static int MSG_DESTROY_LOCATION_THREAD = 0xc;
  private final static int MSG_REQUEST_NAVI_DIRECTION = 0xd;
  private final static int MSG_REMOVE_NAVI_DIRECTION = 0xe;
  private final static int MSG_SET_PHONE_NUM = 0xf;

  // 全量日志
  public final static int LOG_RANG_ALL = 0;
  // 定位模块日志
  public final static int LOG_RANG_LOCATION = 1;
  // 偏移匹配日志
  public final static int LOG_RANG_ROUTE_MATCH = 2;

  /**
   * Initialiazes a <strong>static</strong> resource for application
   *
   * @param context the service context
   */
  public synchronized static void init(Context context) throws Exception {
    // init only records the context. It creates no instance and sets up no location manager.
    if (context == null) {
      throw new Exception("context is null,context must be not");
    }
    mContext = context;
  }

  /**
   * The context is used only when the first instance is created. Later calls return the existing
   * instance and ignore their argument.
   */
  public static synchronized TencentLocationAdapter getInstance(Context context)
      throws IllegalArgumentException {
    if (sInstance == null) {
      if (context == null) {
        throw new IllegalArgumentException("context should not be null");
      }
      mContext = context;
      sInstance = new TencentLocationAdapter(null);
    }
    return sInstance;
  }

  /**
   * Same as the other overload, but it also passes the id pair to the location manager. If an
   * instance already exists, both arguments are ignored.
   */
  public static synchronized TencentLocationAdapter getInstance(
      Context context, Pair<String, String> pairQimei
  ) throws IllegalArgumentException {
    if (sInstance == null) {
      if (context == null) {
        throw new IllegalArgumentException("context should not be null");
      }
      mContext = context;
      sInstance = new TencentLocationAdapter(pairQimei);
    }
    return sInstance;
  }

  /**
   * Builds the observables and the default request, starts the two HandlerThreads, and creates the
   * handler. Only then does it set up the location manager and the listener, and messages posted
   * before that point use those static fields when they run.
   */
  private TencentLocationAdapter(Pair<String, String> pairQimei) {
    ModuleAsyncTaskImpl.getInstance(mContext).writeCoreLog(TAG, "Constructor <init>");
    mPermissionObservable = new TencentLocationPermissionObservable();
    mGeoLocationObservable = new TencentGeoLocationObservable();
    mDirectionObservable = new TencentLocationDirectionObservable();
    locationRequest = TencentLocationRequest.create()
        .setInterval(1000)
        .setRequestLevel(3);
    //create location processing thread
    mThread = new HandlerThread("LocationService");
    // The thread must be started before getLooper is called below, because a HandlerThread has no
    // looper until it runs.
    mThread.start();

    mDirectionThread = new HandlerThread("direction_thread");
    mDirectionThread.start();
    mDirectionHandler = new Handler(mDirectionThread.getLooper());

    // A capacity is given, so offer returns false when the queue is full instead of letting it
    // grow.
    mCachedLocations = new LinkedBlockingQueue<>(QUEUE_CAPACITY);

    mHandler = new Handler(mThread.getLooper()) {
      @Override
      public void handleMessage(@NonNull Message msg) {
        // Every Throwable from a message is caught here, printed and uploaded, so one failing call
        // does not stop the LocationService looper.
        super.handleMessage(msg);
        try {
          handleInnerMessage(msg);
        } catch (Throwable tb) {
          tb.printStackTrace();
          ModuleAsyncTaskImpl.getInstance().selfCatchUpload(tb, true);
        }
      }

      public void handleInnerMessage(Message msg) {
        switch (msg.what) {
          case MSG_START_LOCATION:
            // arg1 holds the platform, PLATFORM_PHONE (0) or PLATFORM_AUTO (1), set by the start
            // methods.
            mLocationManager.requestLocationUpdates((TencentLocationRequest) msg.obj,
                mLocationListener, msg.arg1);
            break;
          case MSG_START_INDOOR_LOCATION:
            mLocationManager.startIndoorLocation();
            break;
          case MSG_STOP_LOCATION:
            mLocationManager.removeUpdates(mLocationListener);
            break;
          case MSG_STOP_INDOOR_LOCATION:
            mLocationManager.stopIndoorLocation();
            break;
          // The observable is attached just before the provider is registered, so direction
          // updates reach observers from the first callback onward.
          case MSG_START_DIRECTION_PROVIDER:
            if (mDirectionProvider != null) {
              mDirectionProvider.setDirectionObservable(mDirectionObservable);
              mLocationManager.requestDirectionUpdate(mDirectionProvider);
            }
            break;
          case MSG_STOP_DIRECTION_PROVIDER:
            if (mDirectionProvider != null) {
              mLocationManager.removeDirectionUpdate(mDirectionProvider);
              mDirectionProvider.removeDirectionObservable();
            }
            break;
          // The key and value travel in the message Bundle under "statusKey" and "statusValue",
          // which setStatusData fills in.
          case MSG_SET_STATUS_DATA:
            Bundle bundle = msg.getData();
            String statusKey = bundle.getString("statusKey");
            String statusValue = bundle.getString("statusValue");
            mLocationManager.setStatusData(statusKey, statusValue);
            updateRouteMatchAppStatus(statusKey, statusValue);
            break;
          case MSG_REQUEST_NAVI_DIRECTION:
            mLocationManager.requestNaviDirectionUpdate((TencentNaviDirectionListener) msg.obj);
            break;
          case MSG_REMOVE_NAVI_DIRECTION:
            mLocationManager.removeNaviDirectionUpdate((TencentNaviDirectionListener) msg.obj);
            break;
          case MSG_SET_PHONE_NUM:
            mLocationManager.setUserPhoneNumber((String) msg.obj);
            break;
          case MSG_DESTROY_LOCATION_THREAD:
            destroyThread((HandlerThread) msg.obj);
        }
      }

      // Only the key "RunningState" reaches the route matcher: "foreground" sends 0 and
      // "background" sends 1. Any other key or value goes only to the location manager.
      private void updateRouteMatchAppStatus(String statusKey, String statusValue) {
        if ("RunningState".equals(statusKey)) {
          if ("foreground".equals(statusValue)) {
            TencentRouteMatcher.getInstance().updateAppStatus(0);
          } else if ("background".equals(statusValue)) {
            TencentRouteMatcher.getInstance().updateAppStatus(1);
          }
        }
      }
    };
    initLocationManager(mContext, pairQimei);
    initListeners();
  }

  /**
   * Runs at most once per process, using the flag. It prefers the given context and falls back to
   * the context already held by TencentExtraKeys, and it throws only when neither is set.
   */
  private static void initLocationManager(Context context, Pair<String, String> pairQimei) {
    if (!isLocManagerInit) {  // 防止过多的初始化
      Context scontext = TencentExtraKeys.getScontext();
      if (context == null && scontext == null) {
        throw new NullPointerException(
            "context is null, must invoke methods TencentLocationAdapter.getInstance or " +
                "TencentLocationAdatper.init or TencentExtraKeys.setContext at first");
      }
      context = context == null ? scontext : context;
      // Stores the chosen context back into TencentExtraKeys before the location manager is
      // fetched.
      TencentExtraKeys.setContext(context);
      mLocationManager = TencentLocationManager.getInstance(context, pairQimei);
      // The flag is set only after getInstance returns, so if that call throws, a later call tries
      // again.
      isLocManagerInit = true;
    }
  }

  /**
   * Stores the device id in the "LocationSDK" preferences.
   *
   * @param pair qimei or oaid pair
   */
  public static void setDeviceId(Context context, Pair<String, String> pair) {
    // A null context or null pair returns quietly. A pair whose type is neither qImei nor oaId
    // throws, and an empty id returns without writing anything.
    if (context == null || pair == null) {
      return;
    }
    String type = pair.first;
    String id = pair.second;

    if (!TYPE_QIMEI.equals(type) && !TYPE_OAID.equals(type)) {
      throw new IllegalArgumentException("setDeviceID, type is illegal!");
    }
    if (TextUtils.isEmpty(id)) {
      return;
    }
    SharedPreferences preferences = context.getSharedPreferences("LocationSDK", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = preferences.edit();
    // A qImei value holding ";" is split into a 16 and a 36 part. For example "a;b" stores "a" and
    // "b". "a;" splits to a single element, so neither qimei key is written, but the later steps
    // still run.
    if (type.equals(TYPE_QIMEI) && id.contains(";")) {
      // "qimei16;qimei36"
      String[] ids = id.split(";");
      if (ids != null && ids.length > 1) {
        edit.putString("location_qimei_16", ids[0]);
        edit.putString("location_qimei_36", ids[1]);
      }
    } else if (type.equals(TYPE_QIMEI)) {
      // A qImei without a separator is stored under both the 16 and 36 keys.
      edit.putString("location_qimei_16", id);
      edit.putString("location_qimei_36", id);
    } else {
      // oaid
      edit.putString("location_oaid", id);
    }
    // apply writes to disk in the background, and the id is then also handed to the location
    // manager statically.
    edit.apply();
    TencentExtraKeys.setContext(context);
    TencentLocationManager.setShoutuQimei(pair);
  }

  /**
   * Builds the one listener that the location manager calls. Each callback reads the current
   * observable field into a local, so a destroyAdapter that nulls the field between the check and
   * the call cannot cause the call on null.
   */
  private void initListeners() {
    mLocationListener = new TencentLocationListener() {
      @Override
      public void onStatusUpdate(String name, int status, String desc) {
        // privilegeResult is stored even after destroyAdapter has nulled the permission
        // observable; in that case no observers are notified.
        privilegeResult = new TencentLocationPermission(
            name, status, desc, System.currentTimeMillis());
        if (null != mPermissionObservable) {
          try {
            TencentLocationPermissionObservable observable = mPermissionObservable;
            if (null != observable) {
              observable.notifyAllObserver(privilegeResult);
            }
          } catch (NullPointerException exception) {
            exception.printStackTrace();
            ModuleAsyncTaskImpl.getInstance().selfCatchUpload(exception, true);
          }
        }
      }

      @Override
      public void onNmeaMsgChanged(String nmeaMsg) {
        if (null != mGeoLocationObservable) {
          try {
            TencentGeoLocationObservable observable = mGeoLocationObservable;
            if (null != observable) {
              observable.notifyAllObserver(nmeaMsg);
            }
          } catch (NullPointerException exception) {
            exception.printStackTrace();
            ModuleAsyncTaskImpl.getInstance().selfCatchUpload(exception, true);
          }
        }
      }

      @Override
      public void onGnssInfoChanged(Object object) {
        TencentGnssInfo txGnssInfo = new TencentGnssInfo();
        txGnssInfo.setGnssInfo(object);
        if (null != mGeoLocationObservable) {
          try {
            TencentGeoLocationObservable observable = mGeoLocationObservable;
            if (null != observable) {
              observable.notifyAllObserver(txGnssInfo);
            }
          } catch (NullPointerException exception) {
            exception.printStackTrace();
            ModuleAsyncTaskImpl.getInstance().selfCatchUpload(exception, true);
          }
        }
      }

      @Override
      public void onLocationChanged(TencentLocation txLocation, final int status, final String desc) {
        TencentGeoLocation newLocation = new TencentGeoLocation(txLocation, status, desc, System.currentTimeMillis());
        // The previous fix is passed in before commonLocation is replaced, so the cache can
        // compare old and new coordinates.
        addCachedLocation(commonLocation, newLocation);
        commonLocation = newLocation;
        // The route matcher gets every fix, whether or not it was cached.
        TencentRouteMatcher.getInstance().setTencentGeoLocation(commonLocation);
        if (null != mGeoLocationObservable) {
          try {
            TencentGeoLocationObservable observable = mGeoLocationObservable;
            if (null != observable) {
              observable.notifyAllObserver(commonLocation);
            }
          } catch (NullPointerException exception) {
            exception.printStackTrace();
            ModuleAsyncTaskImpl.getInstance().selfCatchUpload(exception, true);
          }
        }
      }

      // A fix is cached only when its status is 0 and there is no previous fix or its latitude or
      // longitude differs from the previous one. For example, two status-0 fixes at identical
      // coordinates add just one entry.
      private void addCachedLocation(
          TencentGeoLocation lastGeoLocation, TencentGeoLocation nowGeoLoc) {
        if ((lastGeoLocation == null || lastGeoLocation.getLocation().getLatitude() != nowGeoLoc.getLocation().getLatitude()
            || lastGeoLocation.getLocation().getLongitude()
            != nowGeoLoc.getLocation().getLongitude())
            && nowGeoLoc != null && nowGeoLoc.getStatus() == 0) {
          boolean offer = mCachedLocations.offer(nowGeoLoc);
          // When the queue is full, the oldest entry is removed and the offer is tried again until
          // it succeeds, so the 71st fix evicts the first.
          while (!offer) {
            mCachedLocations.poll();//queue has been full
            offer = mCachedLocations.offer(nowGeoLoc);
          }
        }
      }

    };
  }

  /**
   * start to share location which location can be changed by any source
   *
   * @param request null is ok
   */
  @Deprecated
  public int startCommonLocation(TencentLocationRequest request) {
    ModuleAsyncTaskImpl.getInstance(mContext).writeCoreLog(TAG, "startCommonLocation request");
    // While location is running, the call does nothing, so a new request passed now is ignored
    // until stopCommonLocation has run.
    if (!commonLocationIsRunning) {
      if (null != request) {
        locationRequest = request;
      }
      if (mThread == null) {
        mThread = new HandlerThread("LocationService");
        mThread.start();
      }
      // The request level is forced to 3 on whichever request ends up being used, including one
      // passed in by the caller.
      locationRequest.setRequestLevel(3);

      Message msg = Message.obtain();
      msg.what = MSG_START_LOCATION;
      msg.obj = locationRequest;
      msg.arg1 = PLATFORM_PHONE;
      if (null != mHandler) {
        mHandler.sendMessage(msg);
      }
      // The flag is set even when mHandler is null and nothing is posted, so later start calls are
      // skipped until a stop.
      commonLocationIsRunning = true;
    }
    return 0;
  }

  @Deprecated
  public int startCommonLocation() {
    return startCommonLocation(null);
  }

  /**
   * start location updates for the given platform
   *
   * @param platform {@link #PLATFORM_PHONE} or {@link #PLATFORM_AUTO}
   */
  public void startCommonLocation(TencentLocationRequest request, int platform) {
    // Same flow as the deprecated overload, but the caller picks the platform that goes into arg1.
    ModuleAsyncTaskImpl.getInstance(mContext)
        .writeCoreLog(TAG, "startCommonLocation request, platform");
    if (!commonLocationIsRunning) {
      if (null != request) {
        locationRequest = request;
      }
      if (mThread == null) {
        mThread = new HandlerThread("LocationService");
        mThread.start();
      }
      locationRequest.setRequestLevel(3);

      Message msg = Message.obtain();
      msg.what = MSG_START_LOCATION;
      msg.obj = locationRequest;
      msg.arg1 = platform;
      if (null != mHandler) {
        mHandler.sendMessage(msg);
      }
      commonLocationIsRunning = true;
    }
  }

  /**
   * start to listen direction which direction can be changed by any source
   */
  public void startListenerDirection() {
    // The provider is created once and reused, so start, stop and start again register the same
    // object.
    if (mDirectionProvider == null) {
      mDirectionProvider = new TencentDirectionProvider();
    }
    if (mHandler != null) {
      mHandler.sendEmptyMessage(MSG_START_DIRECTION_PROVIDER);
    }
  }

  /**
   * start indoor location, only sent while common location is running
   */
  public void startIndoorLocation() {
    // The start message goes out only when common location is already running. If it is not, the
    // flag is still set, so a later call is skipped until stopCommonLocation or stopIndoorLocation
    // clears it.
    if (!indoorLocationIsRunning) {
      if (commonLocationIsRunning && mHandler != null) {
        mHandler.sendEmptyMessage(MSG_START_INDOOR_LOCATION);
      }
      indoorLocationIsRunning = true;
    }
  }

  /**
   * Observers are added to the observable directly, on the calling thread. After destroyAdapter
   * the add and delete methods return false.
   */
  public boolean addLocationObserver(TencentGeoLocationObserver geoObserver) {
    if (mGeoLocationObservable == null) {
      return false;
    }
    mGeoLocationObservable.addObserver(geoObserver);
    return true;
  }

  public boolean addLocationPermissionObserver(TencentLocationPermissionObserver permissionOb) {
    if (mPermissionObservable == null) {
      return false;
    }
    mPermissionObservable.addObserver(permissionOb);
    return true;
  }

  public boolean addDirectionObserver(TencentLocationDirectionObserver directionOb) {
    if (null == mDirectionObservable) {
      return false;
    }
    mDirectionObservable.addObserver(directionOb);
    return true;
  }

  public boolean deleteDirectionObserver(TencentLocationDirectionObserver directionOb) {
    if (null == mDirectionObservable) {
      return false;
    }
    mDirectionObservable.deleteObserver(directionOb);
    return true;
  }

  /**
   * The listener is registered on the LocationService thread. The method returns true for any
   * non-null listener, even when no message could be posted.
   */
  public boolean addNaviDirectionListener(TencentNaviDirectionListener listener) {
    if (listener == null) {
      return false;
    }

    if (mHandler != null) {
      Message msg = mHandler.obtainMessage();
      msg.what = MSG_REQUEST_NAVI_DIRECTION;
      msg.obj = listener;
      mHandler.sendMessage(msg);
    }
    return true;
  }

  public boolean removeNaviDirectionListener(TencentNaviDirectionListener listener) {
    if (listener == null) {
      return false;
    }

    if (mHandler != null) {
      Message msg = mHandler.obtainMessage();
      msg.what = MSG_REMOVE_NAVI_DIRECTION;
      msg.obj = listener;
      mHandler.sendMessage(msg);
    }
    return true;
  }

  public boolean deleteLocationObserver(TencentGeoLocationObserver geoObserver) {
    if (null == mGeoLocationObservable) {
      return false;
    }
    mGeoLocationObservable.deleteObserver(geoObserver);
    return true;
  }

  public boolean deleteLocationPermissionObserver(TencentLocationPermissionObserver permissionOb) {
    if (null == mPermissionObservable) {
      return false;
    }
    mPermissionObservable.deleteObserver(permissionOb);
    return true;
  }

  /**
   * Returns the latest fix, or null. Callers should check it before use.
   */
  public TencentGeoLocation getLasTencentLocation() {
    return commonLocation;
  }

  /**
   * start lower power mode
   *
   * @return result of lowering the wifi scan interval
   */
  public boolean startLowPowerMode() {
    // Low-power mode also stops direction updates. removeLowPowerMode restarts them.
    stopListenerDirection();
    // Direction updates are stopped before the power message is posted and the Wi-Fi scan interval
    // is lowered. The boolean comes from lowerWifiScanInterval, and it is false when there is no
    // manager or the call throws.
    if (mHandler != null) {
      mHandler.sendEmptyMessage(MSG_START_LOW_POWER);
    }
    try {
      if (mLocationManager == null) {
        return false;
      }
      return mLocationManager.lowerWifiScanInterval();
    } catch (Throwable t) {
      t.printStackTrace();
      ModuleAsyncTaskImpl.getInstance().selfCatchUpload(t, true);
      return false;
    }
  }

  /**
   * has no effect, always returns true
   */
  @Deprecated
  public boolean setMicroFlowMode(boolean flag) {
    return true;
  }

  //设置用户的电话号码
  public void setUserPhoneNumber(String phoneNumber) {
    // The handler is read into a local once, so a concurrent destroy cannot null it between the
    // check and the send.
    Handler handler = mHandler;
    if (null != handler) {
      Message msg = Message.obtain();
      msg.what = MSG_SET_PHONE_NUM;
      msg.obj = phoneNumber;
      handler.sendMessage(msg);
    }
  }

  /**
   * end lowpower mode, please send after startLowPowerMode
   *
   * @return result of recovering the wifi scan interval
   */
  public boolean removeLowPowerMode() {
    // Restarting direction also creates the provider if it was never created.
    startListenerDirection();
    if (mHandler != null) {
      mHandler.sendEmptyMessage(MSG_STOP_LOW_POWER);
    }
    try {
      if (mLocationManager == null) {
        return false;
      }
      return mLocationManager.recoverWifiScanInterval();
    } catch (Throwable t) {
      t.printStackTrace();
      ModuleAsyncTaskImpl.getInstance().selfCatchUpload(t, true);
      return false;
    }
  }

  /**
   * test the device has a gps or not
   *
   * @return true--it exists false--it does not exists
   */
  public static boolean isGpsExist() {
    // Uses the static context, so it depends on init or getInstance having run first.
    return TencentLocationUtils.isSupportGps(mContext);
  }

  /**
   * transfer wgs84 to gcj02, both arrays must have length 2
   */
  public static boolean wgs84ToGcj02(double[] wgsLoc, double[] gcjLoc) {
    // Both arrays must have exactly two elements, or the method returns false without converting.
    // Any Throwable from the conversion is uploaded and also gives false.
    if (wgsLoc == null || gcjLoc == null || wgsLoc.length != 2 || gcjLoc.length != 2) {
      return false;
    }
    try {
      return TencentExtraKeys.wgs84ToGcj02(wgsLoc, gcjLoc);
    } catch (Throwable t) {
      t.printStackTrace();
      ModuleAsyncTaskImpl.getInstance().selfCatchUpload(t, true);
      return false;
    }
  }

  /**
   * enable or disable mock gps locations
   *
   * @param status true to accept mock locations, false to filter them
   */
  public static void setMockGpsEnable(boolean status) {
    try {
      // The argument is inverted: true turns the mock-location filter off, so mock fixes are
      // accepted.
      TencentExtraKeys.enableMockLocationFilter(!status);
    } catch (Throwable t) {
      t.printStackTrace();
      ModuleAsyncTaskImpl.getInstance().selfCatchUpload(t, true);
    }
  }

  /**
   * Writes the QQ value into the shared static request, so it takes effect on the next start that
   * sends that request.
   */
  public void setQqNum(String qqnum) {
    locationRequest.setQQ(qqnum);
  }

  public void stopListenerDirection() {
    if (mHandler != null) {
      mHandler.sendEmptyMessage(MSG_STOP_DIRECTION_PROVIDER);
    }
  }

  public void stopCommonLocation() {
    // Stopping also clears the indoor flag, but it posts no indoor stop message of its own.
    if (commonLocationIsRunning) {
      ModuleAsyncTaskImpl.getInstance(mContext).writeCoreLog(TAG, "stopCommonLocation");
      ModuleAsyncTaskImpl.getInstance(mContext).uploadCoreLog();
      if (mHandler != null) {
        mHandler.sendEmptyMessage(MSG_STOP_LOCATION);
      }
      commonLocationIsRunning = false;
      indoorLocationIsRunning = false;
    }
  }

  /**
   * Observers are cleared and the observable fields nulled before updates stop, so callbacks still
   * in flight notify nobody. The stop messages are posted before the thread is torn down.
   */
  public void destroyAdapter() {
    ModuleAsyncTaskImpl.getInstance(mContext).writeCoreLog(TAG, "destroyAdapter");
    ModuleAsyncTaskImpl.getInstance(mContext).uploadCoreLog();
    if (null != mGeoLocationObservable) {
      mGeoLocationObservable.deleteObservers();
    }
    if (null != mPermissionObservable) {
      mPermissionObservable.deleteObservers();
    }
    if (null != mDirectionObservable) {
      mDirectionObservable.deleteObservers();
    }
    mGeoLocationObservable = null;
    mPermissionObservable = null;
    mDirectionObservable = null;
    // Indoor stop comes before common stop, because stopCommonLocation clears the indoor flag and
    // stopIndoorLocation would then post nothing.
    stopIndoorLocation();
    stopCommonLocation();
    destroyLocationServiceThread();
    // The direction thread is quit directly, not through a message, because no handler work is
    // queued on it.
    destroyThread(mDirectionThread);
    mDirectionThread = null;
    mDirectionHandler = null;
    // Cleared under the class lock that getInstance uses, so the next getInstance builds a fresh
    // instance.
    synchronized (TencentLocationAdapter.class) {
      sInstance = null;
    }
    commonLocation = null;
  }

  /**
   * Sends the thread to its own handler, so it quits after the stop messages already queued ahead
   * of it. The fields are then nulled at once, so later calls post nothing.
   */
  private void destroyLocationServiceThread() {
    if (mHandler != null) {
      Message newMsg = mHandler.obtainMessage(MSG_DESTROY_LOCATION_THREAD);
      newMsg.obj = mThread;
      mHandler.sendMessage(newMsg);
    }
    mHandler = null;
    mThread = null;
  }

  /**
   * quitSafely, available from API 18, still delivers messages that are already due. On older
   * releases quit is used, which does not wait for them.
   */
  private void destroyThread(HandlerThread handlerThread) {
    try {
      if (handlerThread != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          handlerThread.quitSafely();
        } else {
          handlerThread.quit();
        }
      }
    } catch (Exception e) {
      ModuleAsyncTaskImpl.getInstance().selfCatchUpload(e, true);
    }
  }

  public void stopIndoorLocation() {
    if (indoorLocationIsRunning) {
      if (mHandler != null) {
        mHandler.sendEmptyMessage(MSG_STOP_INDOOR_LOCATION);
      }
      indoorLocationIsRunning = false;
    }
  }

  /**
   * A null key or value is ignored. Otherwise the pair is handed to the location manager and, for
   * "RunningState", to the route matcher, on the LocationService thread.
   */
  public void setStatusData(String key, String data) {
    if (key == null || data == null) {
      return;
    }
    Handler handler = mHandler;
    if (handler != null) {
      Bundle bundle = new Bundle();
      bundle.putString("statusKey", key);
      bundle.putString("statusValue", data);
      Message newMsg = Message.obtain();
      newMsg.what = MSG_SET_STATUS_DATA;
      newMsg.setData(bundle);
      handler.sendMessage(newMsg);
    }
  }

  //Route Match module interface///////////////////////////////////////////////////////////

  /**
   * @param appContext application context
   * @param locationConfig route match location config
   */
  public TencentFusionLocHandler initRouteMatch(Context appContext, LocationConfig locationConfig)
      throws IllegalArgumentException {
    // init returns two handles, which are wrapped in this order. The log settings saved by
    // setDebuggable are then applied to the matcher.
    long[] handlers = TencentRouteMatcher.getInstance().init(appContext, locationConfig);
    TencentRouteMatcher.setDebuggable(mLogTrigger, mLogLevel);
    TencentRouteMatcher.getInstance().setLogSwitch(mLogTrigger, mLogLevel);
    return new TencentFusionLocHandler(handlers[0], handlers[1]);
  }

  public void setNaviType(int naviType) {
    TencentRouteMatcher.getInstance().setNaviType(naviType);
  }

  public void setRouteMode(int mode) {
    TencentRouteMatcher.getInstance().setRouteMode(mode);
  }

  /**
   * @param enable whether you need debug location
   * @param logRange one of LOG_RANG_ALL, LOG_RANG_LOCATION, LOG_RANG_ROUTE_MATCH
   * @param level logger level
   */
  public static void setDebuggable(boolean enable, int logRange, int level, String fileName,
      LocationLogCallback logCallback) {
    // Sets up the location manager first, using the static context, so the debug settings have a
    // manager to act on. If neither context is available, this throws NullPointerException.
    initLocationManager(mContext, null);
    // Any logRange other than 1 or 2 is treated as LOG_RANG_ALL and configures both modules.
    switch (logRange) {
      case LOG_RANG_LOCATION:
        TencentLocationManager.setDebuggable(enable, level, fileName, logCallback);
        break;
      case LOG_RANG_ROUTE_MATCH:
        TencentRouteMatcher.setDebuggable(enable, level);
        break;
      case LOG_RANG_ALL:
      default:
        TencentLocationManager.setDebuggable(enable, level, fileName, logCallback);
        TencentRouteMatcher.setDebuggable(enable, level);
    }
    // Saved whichever range was chosen, so that initRouteMatch applies them to the route matcher
    // later.
    mLogTrigger = enable;
    mLogLevel = level;
  }


  /**
   * add listener to route match
   *
   * @param listener observer object instance
   * @param looper thread looper object
   */
  public void addMatchResultListener(PosMatchResultListener listener, Looper looper) {
    // A null looper falls back to the LocationService looper while that thread is alive. Otherwise
    // the null is passed through unchanged.
    if (looper == null && mThread != null && mThread.isAlive()) {
      looper = mThread.getLooper();
    }
    TencentRouteMatcher.getInstance().addMatchResultListener(listener, looper);
  }

  /**
   * remove listener to route match
   *
   * @param listener observer object instance
   */
  public void removeMatchResultListener(PosMatchResultListener listener) {
    TencentRouteMatcher.getInstance().removeMatchResultListener(listener);
  }

  /**
   * destroy route match
   */
  public void destroyRouteMatch() {
    ModuleAsyncTaskImpl.getInstance(mContext).writeCoreLog(TAG, "destroyRouteMatch");
    ModuleAsyncTaskImpl.getInstance(mContext).uploadCoreLog();
    TencentRouteMatcher.getInstance().destroy();
  }

  /**
   * set location data, also used as the latest location for route match
   */
  public void setLocationSignal(LocationSignal gpsLocation) {
    // The signal goes to the manager when there is one, but commonLocation and the route matcher
    // are updated either way. Unlike listener fixes, this skips the cache and the observers.
    if (mLocationManager != null) {
      mLocationManager.setLocationSignal(gpsLocation);
    }
    commonLocation = new TencentGeoLocation(gpsLocation);
    TencentRouteMatcher.getInstance().setTencentGeoLocation(commonLocation);
  }

  /**
   * set sensor data
   */
  public void setSensorSignal(SensorSignal sensorSignal) {
    if (mLocationManager != null) {
      mLocationManager.setSensorSignal(sensorSignal);
    }
  }

  /**
   * set gsv data
   */
  public void setGsvSignal(GsvSignal gsvSignal) {
    if (mLocationManager != null) {
      mLocationManager.setGSVSignal(gsvSignal);
    }
  }

  /**
   * set vision data
   */
  public void setVisionSignal(VisionSignal visionSignal) {
    if (mLocationManager != null) {
      mLocationManager.setVisionSignal(visionSignal);
    }
  }

  /**
   * The cached location
   */
  @Deprecated
  public List<TencentGeoLocation> getCachedLocation() {
    // Returns a snapshot copy, so callers can iterate over it while the listener keeps adding and
    // evicting entries.
    return new ArrayList<>(mCachedLocations);
  }

  public String getCachedLocationStream() {
    // Returns the empty string until the location manager exists.
    if (!isLocManagerInit) {
      return "";
    }
    // A stream from the route matcher is used when it is not null. Only when it is null is one
    // built from the local cache.
    String stream = TencentRouteMatcher.getInstance().getCachedLocationStream();
    if (stream == null) {
      LocationInfo locationInfo = new LocationInfo();
      List<TencentGeoLocation> cachedLocation = getCachedLocation();
      ArrayList<Gps> gpsList = new ArrayList<>();
      for (TencentGeoLocation geoLocation : cachedLocation) {
        TencentLocation location = geoLocation.getLocation();
        Gps gps = new Gps();
        gps.setDelta_angle((int) location.getDeltaAngle());
        gps.setDelta_speed((int) location.getDeltaSpeed());
        // Accuracy is scaled by 1000 and cut to an int, so 5.5 becomes 5500.
        gps.setGps_acc((int) (location.getAccuracy() * 1000));
        // Values of 1e-6 or less are sent as -1, so a bearing of 0 becomes -1 and 90.7 becomes 90.
        gps.setGps_dir((int) (location.getBearing() <= 1e-6 ? -1 : location.getBearing()));
        gps.setPhone_dir(
            (int) (location.getDirection() <= 1e-6 ? -1 : location.getDirection()));
        gps.setGps_quality(Math.max(location.getGpsQuality(), 0));
        // Integer division by 1000, so a time value of 1234567 becomes 1234.
        gps.setGps_timestamp(location.getTime() / 1000);
        // Speed is multiplied by 3.6, converting m/s to km/h, and truncated, so 10 becomes 36.
        gps.setGps_speed((int) (location.getSpeed() * 3.6));
        gps.setIndoor(location.getInOutStatus());
        // Coordinates are stored as integer microdegrees, so 39.9 becomes 39900000.
        gps.setLat((int) (location.getLatitude() * 1e6));
        gps.setLon((int) (location.getLongitude() * 1e6));
        gps.setMotion(location.getMotion() == null ? 0 : location.getMotion().getSubType());
        gps.setMain_confidence(
            location.getMotion() == null ? 0 : (int) (location.getMotion().getSubConfidence() * 100.0));// 0-100
        // The provider name goes through two mappings. "gps_dr" gives 12, and "network" gives 10.
        // "network_dr" gives 11, and "low_conf" gives -1 and then 0. Any other name gives 0 and
        // then 3.
        gps.setSrc_type(mapSourceForRoute(transFusionProvider2Num(location.getSourceProvider())));
        gpsList.add(gps);
      }
      locationInfo.gps = gpsList;
      JceOutputStream dataOut = new JceOutputStream();
      locationInfo.writeTo(dataOut);
      // The cached fixes are written into a JCE-encoded LocationInfo, and the bytes are returned
      // as default Base64, which includes line breaks.
      stream = Base64.encodeToString(dataOut.toByteArray(), Base64.DEFAULT);
    }
    return stream;
  }

  /**
   * Only 0 and -1 are changed, to 3 and 0. Every other code passes through unchanged.
   */
  private int mapSourceForRoute(int source) {
    switch (source) {
      case 0:
        return 3;
      case -1:
        return 0;
      default:
        return source;
    }
  }

  /**
   * Unknown or null providers give 0, because the string comparisons are made on constant strings.
   */
  private int transFusionProvider2Num(String provider) {
    int num = 0;
    if ("gps_dr".equals(provider)) {
      num = 12;
    } else if ("network".equals(provider)) {
      num = 10;
    } else if ("network_dr".equals(provider)) {
      num = 11;
    } else if ("low_conf".equals(provider)) {
      num = -1;
    }
    return num;
  }

  /**
   * Returns the NPD handler of the route matcher
   */
  public long getNPDHandler() {
    // Delegates directly to the route matcher.
    return TencentRouteMatcher.getInstance().getNPDHandler();
  }
}
