// Stand-in for the navigation SDK's map view for car guidance: a plain view that draws nothing.
package com.tencent.map.navi.car;

import android.content.Context;
import android.view.View;

public class CarNaviView extends View {

    public CarNaviView(Context context) {
        super(context);
    }
}
