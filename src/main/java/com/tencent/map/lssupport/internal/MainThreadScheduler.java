/*
 * Posts runnables onto the main looper, with one reusable token per pair of tag and what, so
 * posting again cancels whatever that pair still has pending.
 */
package com.tencent.map.lssupport.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主线程延迟执行。同一tag和what的新任务替换仍在等待的旧任务。
 */
public final class MainThreadScheduler {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Object> tokens = new ConcurrentHashMap<>();

    private MainThreadScheduler() {
    }

    public static void postTaggedDelayed(String tag, int what, long delayMs, Runnable runnable) {
        // The key is tag#what; computeIfAbsent hands back the same token object every time for a
        // given key, which lets the removal below find earlier posts.
        Object token = tokens.computeIfAbsent(tag + "#" + what, k -> new Object());
        handler.removeCallbacksAndMessages(token);
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMs);
    }
}
