// Stand-in for the navigation SDK's voice prompt; the project reads none of its fields.
package com.tencent.map.navi.data;

public class NaviTts {
}
