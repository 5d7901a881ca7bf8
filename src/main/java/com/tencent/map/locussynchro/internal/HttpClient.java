/*
 * Sends one JSON body and reads the whole reply as UTF-8 text. Any failure, including a bad URL, a
 * timeout, an I/O error or a non-200 status, comes back as the same null, so callers cannot tell
 * the causes apart. The connection is released in every case.
 */
package com.tencent.map.locussynchro.internal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 阻塞式POST请求，在调用线程上执行
 */
public final class HttpClient {

    /**
     * Used for both the connect timeout and the read timeout, and the read timeout applies to each
     * read. A slow reply can therefore take longer than 15 s in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private HttpClient() {
    }

    /**
     * 发送POST请求
     *
     * @return 响应文本；连接失败或HTTP状态不是200时返回null
     */
    public static String post(String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // The request stream is closed before getResponseCode, so the body is fully sent
            // before the status is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // Stops when read returns -1 at end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // conn is still null when the URL or openConnection failed, so there is nothing to
            // disconnect.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
