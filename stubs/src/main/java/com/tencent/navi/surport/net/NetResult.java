// Stand-in for the support library's request result: success and the answer's text.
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
