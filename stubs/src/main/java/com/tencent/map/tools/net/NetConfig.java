// Stand-in for the tools library's network settings (sync engine 006): nothing to set here.
package com.tencent.map.tools.net;

public class NetConfig {

    public static NetConfig create() {
        return new NetConfig();
    }
}
