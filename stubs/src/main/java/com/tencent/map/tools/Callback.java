// Stand-in for the tools library's result callback (sync engine 006).
package com.tencent.map.tools;

public interface Callback<T> {

    void callback(T t);
}
