/*
 * Plain serializable value for one stretch of a route: a range of point indexes, a length and a
 * road name. Each field has its own getter and setter, and none of them checks its value.
 */
package com.tencent.map.lssupport.bean;

import java.io.Serializable;

/**
 * 路线分段：点下标from到to，长度length，道路名name
 */
public class TLSBRouteSegment implements Serializable {
    /**
     * Fixed so that serialized copies stay readable; changing it makes Java deserialization of
     * older data fail.
     */
    private static final long serialVersionUID = 6521830947613592211L;

    private int from;//起始点下标
    private int to;//结束点下标
    private int length;//长度(米)
    private String name;//道路名

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
