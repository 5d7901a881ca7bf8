// Stand-in for the tools library's HTTP result (sync engine 006).
package com.tencent.map.tools.net;

/**
 * data holds the body of a 2xx answer; otherwise errorCode is the HTTP status (or -1 when no
 * answer came) and errorData the error text.
 */
public class NetResponse {

    public byte[] data;
    public byte[] errorData;
    public int errorCode;

    public boolean available() {
        return errorCode == 0 && data != null;
    }
}
