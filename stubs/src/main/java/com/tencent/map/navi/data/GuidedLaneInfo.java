// Stand-in for the navigation SDK's lane guidance panel; the project reads none of its fields.
package com.tencent.map.navi.data;

public class GuidedLaneInfo {
}
