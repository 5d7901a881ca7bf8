// Stand-in for the log and crash reporter: core log lines and caught errors go to android.util.Log.
package com.tencent.moduleSDK.impl;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Core log lines are kept until uploadCoreLog, which writes them out. */
public class ModuleAsyncTaskImpl {

    private static final String TAG = "ModuleAsyncTask";
    private static final ModuleAsyncTaskImpl sInstance = new ModuleAsyncTaskImpl();

    private final List<String> coreLog = new ArrayList<>();

    public static ModuleAsyncTaskImpl getInstance(Context context) {
        return sInstance;
    }

    public static ModuleAsyncTaskImpl getInstance() {
        return sInstance;
    }

    public synchronized void writeCoreLog(String tag, String msg) {
        coreLog.add(tag + ": " + msg);
    }

    public synchronized void uploadCoreLog() {
        for (String line : coreLog) {
            Log.i(TAG, line);
        }
        coreLog.clear();
    }

    public void selfCatchUpload(Throwable throwable, boolean caught) {
        Log.e(TAG, caught ? "caught" : "uncaught", throwable);
    }
}
