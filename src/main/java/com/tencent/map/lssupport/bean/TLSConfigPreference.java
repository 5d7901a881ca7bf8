/*
 * Instance settings are built fluently through create and chained setters, each of which returns
 * this. The static side fills app info in AppInfoHelper's static fields and initializes TLog once.
 */
package com.tencent.map.lssupport.bean;

import android.content.Context;

import com.tencent.map.lssupport.internal.AppInfoHelper;
import com.tencent.map.lssupport.internal.LsSupportInfo;
import com.tencent.navi.surport.logutil.TLog;
import com.tencent.navi.surport.utils.DeviceUtils;
import com.tencent.navi.surport.utils.StorageUtil;

public class TLSConfigPreference {
    private String accountId;
    private String key;
    private String deviceId;
    private String secretKey;
    private boolean debuggable;

    /**
     * Each global value is read only while its field is still null. Repeated calls therefore reuse
     * cached values, and a read that returned null is tried again on the next call.
     */
    public static void initGlobal(Context context) {
        if (AppInfoHelper.apiKey == null) {
            AppInfoHelper.apiKey = AppInfoHelper.readApiKey(context);
        }

        if (AppInfoHelper.imei == null) {
            AppInfoHelper.imei = DeviceUtils.getImei(context);
        }

        if (AppInfoHelper.appName == null) {
            AppInfoHelper.appName = AppInfoHelper.readAppName(context);
        }

        if (AppInfoHelper.appVersion == null) {
            AppInfoHelper.appVersion = AppInfoHelper.readAppVersion(context);
        }

        // Logging setup runs only when TLog reports it is not initialized, so later calls skip it,
        // and the level is fixed at 1 right after init.
        if (!TLog.isInitialized()) {
            TLog.init(StorageUtil.getStoragePath(context),
                    LsSupportInfo.getAppPackageName(context),
                    LsSupportInfo.getVersionName(), 1000L);
            TLog.setLogLevel(1);
        }
    }

    /**
     * Fills the globals first, so the first call also sets up logging; later calls return the
     * cached key.
     */
    public static String getGlobalKey(Context context) {
        initGlobal(context);
        return AppInfoHelper.apiKey;
    }

    public static TLSConfigPreference create() {
        return new TLSConfigPreference();
    }

    public String getKey() {
        return key;
    }

    public TLSConfigPreference setKey(String key) {
        this.key = key;
        return this;
    }

    public String getAccountId() {
        return accountId;
    }

    public TLSConfigPreference setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public TLSConfigPreference setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TLSConfigPreference setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public TLSConfigPreference setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
        return this;
    }
}
