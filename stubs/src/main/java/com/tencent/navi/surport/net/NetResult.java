// Stand-in for the support library's HTTP result: whether the request answered 200, and the body text.
package com.tencent.navi.surport.net;

public class NetResult {

    private final boolean success;
    private final String data;

    NetResult(boolean success, String data) {
        this.success = success;
        this.data = data;
    }

    public boolean success() {
        return success;
    }

    public String getData() {
        return data;
    }
}
