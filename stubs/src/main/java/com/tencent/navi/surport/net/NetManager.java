// Stand-in for the support library's HTTP client: GETs on a worker thread through HttpURLConnection, results on the main looper.
package com.tencent.navi.surport.net;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetManager {

    public interface OnNetCallback {
        void onNetResult(int tag, NetResult result);
    }

    private static final NetManager INSTANCE = new NetManager();

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** How often each tag was cancelled; a result is dropped when its tag was cancelled after its request. */
    private final Map<Integer, Integer> cancels = new HashMap<>();

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public void get(final int tag, final NetBuilder builder, final OnNetCallback callback) {
        final int seen;
        synchronized (cancels) {
            seen = cancels.getOrDefault(tag, 0);
        }
        pool.execute(() -> {
            final NetResult result = fetch(builder);
            main.post(() -> {
                synchronized (cancels) {
                    if (cancels.getOrDefault(tag, 0) != seen) {
                        return;
                    }
                }
                if (callback != null) {
                    callback.onNetResult(tag, result);
                }
            });
        });
    }

    public void cancle(int tag) {
        synchronized (cancels) {
            cancels.merge(tag, 1, Integer::sum);
        }
    }

    private static NetResult fetch(NetBuilder builder) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(asciiUrl(builder.getUrl())).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (builder.getContentType() != null) {
                conn.setRequestProperty("Content-Type", builder.getContentType());
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String data = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            conn.disconnect();
            return new NetResult(code == 200, data);
        } catch (Exception e) {
            return new NetResult(false, null);
        }
    }

    /** Percent-encodes what a URL may not carry as it is (spaces, non-ASCII), as HTTP clients do. */
    private static String asciiUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') {
                sb.append('%').append(String.format("%02X", b & 0xFF));
            } else {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }
}
