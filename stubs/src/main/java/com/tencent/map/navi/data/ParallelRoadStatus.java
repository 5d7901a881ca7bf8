// Stand-in for the navigation SDK's parallel-road state; the project reads none of its fields.
package com.tencent.map.navi.data;

public class ParallelRoadStatus {
}
