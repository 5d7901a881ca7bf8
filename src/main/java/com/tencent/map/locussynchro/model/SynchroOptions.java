/*
 * Key, account and device id read by RequestBuilder. Its PassengerSynchroOptions subclass switches
 * account_type from 1 to 2.
 */
package com.tencent.map.locussynchro.model;

/**
 * 轨迹同步参数选项（司机端）
 */
public class SynchroOptions {

    private String key;//同步服务key
    private String accountId;//账号ID
    /**
     * Sent as imei in the config request and as account_dev in the pull and route requests.
     */
    private String deviceId;//设备标识

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
