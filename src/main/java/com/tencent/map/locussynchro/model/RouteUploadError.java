/*
 * Plain code and message pair. Until set, the code is 0 and the message is null.
 */
package com.tencent.map.locussynchro.model;

/**
 * 上传失败的错误信息：1001 网络请求失败，1002 服务端或响应错误
 */
public class RouteUploadError {

    private int errorCode;//错误码
    private String errorMsg;//错误信息

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
