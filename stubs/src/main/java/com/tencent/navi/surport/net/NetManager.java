// Stand-in for the support library's HTTP client: GETs on a worker thread, answers on the main looper.
package com.tencent.navi.surport.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetManager {

    private static final NetManager INSTANCE = new NetManager();

    private final ExecutorService workers = Executors.newCachedThreadPool();
    private final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public void get(int requestId, NetBuilder builder, OnNetCallback callback) {
        cancelled.remove(requestId);
        Handler main = new Handler(Looper.getMainLooper());
        workers.execute(() -> {
            NetResult result = fetch(builder);
            main.post(() -> {
                if (!cancelled.remove(requestId)) {
                    callback.onNetResult(requestId, result);
                }
            });
        });
    }

    /** A cancelled request still runs, but its callback is not made. */
    public void cancle(int requestId) {
        cancelled.add(requestId);
    }

    private static NetResult fetch(NetBuilder builder) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(builder.url).openConnection();
            if (builder.contentType != null) {
                conn.setRequestProperty("Content-Type", builder.contentType);
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            conn.disconnect();
            return new NetResult(code == 200, bytes.toString(StandardCharsets.UTF_8.name()));
        } catch (Exception e) {
            return new NetResult(false, String.valueOf(e));
        }
    }

    public interface OnNetCallback {
        void onNetResult(int requestId, NetResult result);
    }
}
