// Stand-in for the tools library's HTTP client (sync engine 006): blocking POSTs through HttpURLConnection.
package com.tencent.map.tools.net;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class NetManager {

    private static final NetManager INSTANCE = new NetManager();
    private volatile boolean initialized;

    public static NetManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, NetConfig config) {
        INSTANCE.initialized = true;
    }

    public boolean available() {
        return initialized;
    }

    /** The secret key signs requests on the real service; the local server does not ask for it. */
    public Builder builder(String secretKey) {
        return new Builder();
    }

    public static class Builder {
        private String url;
        private byte[] postData = new byte[0];
        private final Map<String, String> headers = new LinkedHashMap<>();
        private int retryNum;
        private int timeOut = 15000;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder postData(byte[] postData) {
            this.postData = postData;
            return this;
        }

        public Builder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder retryNum(int retryNum) {
            this.retryNum = retryNum;
            return this;
        }

        public Builder timeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        /** Posts on the calling thread; a failed connection is tried again up to retryNum times. */
        public NetResponse doPost() {
            NetResponse response = new NetResponse();
            for (int attempt = 0; attempt <= retryNum; attempt++) {
                response = postOnce();
                if (response.errorCode != -1) {
                    break;
                }
            }
            return response;
        }

        private NetResponse postOnce() {
            NetResponse response = new NetResponse();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(timeOut);
                conn.setReadTimeout(timeOut);
                conn.setDoOutput(true);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(postData);
                }
                int code = conn.getResponseCode();
                if (code / 100 == 2) {
                    response.data = readAll(conn.getInputStream());
                } else {
                    response.errorCode = code;
                    InputStream err = conn.getErrorStream();
                    response.errorData = err != null ? readAll(err) : new byte[0];
                }
                conn.disconnect();
            } catch (IOException e) {
                response.errorCode = -1;
                response.errorData = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            return response;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            byte[] bytes = in.readAllBytes();
            in.close();
            return bytes;
        }
    }
}
