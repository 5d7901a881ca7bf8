// Stand-in for the navigation SDK's traffic state of a point index range.
package com.tencent.map.navi.data;

public class TrafficItem {

    private int fromIndex;
    private int toIndex;
    private int traffic;

    public int getFromIndex() {
        return fromIndex;
    }

    public int getToIndex() {
        return toIndex;
    }

    public int getTraffic() {
        return traffic;
    }
}
