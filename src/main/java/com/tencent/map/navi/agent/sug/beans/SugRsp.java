/*
 * Mutable bean for a suggestion reply: the place list, a count, a status, a message and a request
 * id, all set without checks.
 */
package com.tencent.map.navi.agent.sug.beans;

import com.tencent.map.navi.agent.data.POIInfo;

import java.util.List;

/**
 * Suggestion answer; getPoiInfoList returns the stored list itself, which the parser fills.
 */
public class SugRsp {

    private List<POIInfo> poiInfoList;
    /**
     * Set separately from poiInfoList, so nothing makes it equal to the size of that list.
     */
    private int count;
    private int status;
    private String message;
    private String requestId;

    public List<POIInfo> getPoiInfoList() {
        return poiInfoList;
    }

    /**
     * Keeps the caller's list object, so changes made to it afterwards show through
     * getPoiInfoList.
     */
    public void setPoiInfoList(List<POIInfo> poiInfoList) {
        this.poiInfoList = poiInfoList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
