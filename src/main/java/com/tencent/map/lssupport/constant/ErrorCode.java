/*
 * Fixed set of shared error codes, each an immutable pair of code and message; appendMsg yields a
 * detailed copy, while toString gives only the number.
 */
package com.tencent.map.lssupport.constant;

/**
 * SDK内部错误码。常量是共享的，appendMsg返回新的错误码对象，常量本身不变。
 */
public final class ErrorCode {

    // 请求参数缺失或无效
    public static final ErrorCode REQUEST_PARAMS_KEY_BAD = new ErrorCode(2001, "请求参数无效");
    // 请求参数值错误
    public static final ErrorCode REQUEST_PARAMS_VALUE_BAD = new ErrorCode(2002, "请求参数值错误");
    // 订单状态不允许此操作
    public static final ErrorCode REQUEST_ORDER_STATUS_BAD = new ErrorCode(2003, "订单状态错误");
    // 返回数据解析失败，与解析异常1003一致
    public static final ErrorCode RESPONSE_DATA_DECODE_BAD = new ErrorCode(1003, "数据解析失败");
    // SDK内部异常
    public static final ErrorCode SDK_EXCEPTION = new ErrorCode(1006, "SDK异常");

    private final int code;
    private final String message;

    /**
     * Private, so new codes arise only as the constants above or through appendMsg.
     */
    private ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 追加说明信息，例如 "请求参数无效" 加 "参数异常" 得到 "请求参数无效:参数异常"
     */
    public ErrorCode appendMsg(String msg) {
        // For example, SDK_EXCEPTION.appendMsg("timeout") gives code 1006 with message
        // "SDK异常:timeout"; a null msg is appended as the text null.
        return new ErrorCode(code, message + ":" + msg);
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
