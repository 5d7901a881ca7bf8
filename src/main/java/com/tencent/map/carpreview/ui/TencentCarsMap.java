/*
 * Shows nearby cars as animated markers on a Tencent map with a fixed pick-up pin overlaid at a
 * configurable height. The constructor builds the map and the pin, then nearby-data callbacks diff
 * the incoming driver list against the markers already shown. Drivers that disappear lose their
 * markers, and new drivers get a marker animated along their coordinates. A car icon provider must
 * be set before any car can be drawn. The camera's center point is placed at the same height as
 * the pin, so the camera target is the location under the pin.
 */
package com.tencent.map.carpreview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.map.carpreview.anima.MarkerTranslateAnimator;
import com.tencent.map.carpreview.nearby.beans.NearbyBean;
import com.tencent.map.carpreview.nearby.contract.INearbyListener;
import com.tencent.map.carpreview.tencentcarpreview.R;
import com.tencent.map.carpreview.utils.CarIconProvider;
import com.tencent.map.carpreview.utils.CarPreviewLog;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TencentCarsMap extends BaseMapView implements INearbyListener {

    /**
     * Shared by the add, remove, re-icon and clear paths. Matching relies on DriversBean equality
     * and hashing, because both this map and List.contains use them.
     */
    HashMap<NearbyBean.DriversBean, Marker> carMarkers = new HashMap<>();

    /**
     * Fraction of the view height, from the top, at which the pin and the camera center sit; 0.5
     * means the middle.
     */
    private float centerProportion = 0.5f;
    //中心点view
    private PointMarkerView centerMarkerView;
    private CarIconProvider iconProvider = null;
    private LinearLayout poiLayout = null;
    private Context context;


    public TencentCarsMap(Context context) {
        this(context, null);
    }

    public TencentCarsMap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TencentCarsMap(Context context, AttributeSet attrs, int defStyleAttr) {
        // initView runs here, before context is assigned, so it must read the context through
        // getContext().
        super(context, attrs, defStyleAttr);
        //读取中点自定义属性配置
        initView(attrs);
        this.context = context;
    }

    /**
     * 为所有已经添加到地图上的车辆marker设置动态的图标，比如有效、无效的状态区分
     *
     * @param provider
     */
    private void setDynamicCarMarker(CarIconProvider provider) {
        // Only the icons change; positions and running animations are untouched. The provider must
        // be non-null whenever markers exist.
        for (Map.Entry<NearbyBean.DriversBean, Marker> entry : carMarkers.entrySet()) {
            if (entry != null) {
                Marker marker = entry.getValue();
                if (marker != null) {
                    NearbyBean.DriversBean bean = entry.getKey();
                    if (bean != null)
                        marker.setIcon(provider.getCarIcon(bean.getvehicleType()));
                }
            }
        }
    }

    /**
     * 为地图上添加Marker,并为其添加动画
     *
     * @param list
     */
    private void setCarsAnim(List<NearbyBean.DriversBean> list) {
        // Without a provider the update is dropped and the markers already shown stay as they
        // were.
        if (iconProvider == null) {
            CarPreviewLog.logError("setCarTypeConfigMap() or setCarsTypeResMap() first!");
            return;
        }
        ArrayList<NearbyBean.DriversBean> addList = new ArrayList<>();
        // This is a live view of carMarkers, so removing through its iterator also removes the map
        // entry.
        Set<NearbyBean.DriversBean> shownDrivers = carMarkers.keySet();
        Iterator<NearbyBean.DriversBean> it;
        for (NearbyBean.DriversBean driver : list) {
            // Drivers that are already shown keep their existing marker and animator; they are not
            // restarted.
            if (!shownDrivers.contains(driver)) addList.add(driver);
        }

        it = shownDrivers.iterator();
        while (it.hasNext()) {
            NearbyBean.DriversBean shown = it.next();
            if (!list.contains(shown)) {
                // Takes the marker off the map before the entry is dropped, so no orphan marker is
                // left behind.
                carMarkers.get(shown).remove();
                it.remove();
            }
        }

        for (NearbyBean.DriversBean driver : addList) {
            Marker marker = super.map.addMarker(new MarkerOptions(driver.getStartPoi())
                    .anchor(0.5f, 0.5f)
                    .icon(iconProvider.getCarIcon(driver.getvehicleType()))
                    .flat(true)
                    .clockwise(false));
            // Moves the new marker along the driver's coordinate array over 500000 ms. Whether it
            // turns with its heading depends on the vehicle type.
            MarkerTranslateAnimator animator = new MarkerTranslateAnimator(marker, 500000L,
                    driver.getLatlngArr(), iconProvider.shouldRotate(driver.getvehicleType()));

            animator.startAnimation();
            carMarkers.put(driver,marker);
        }


    }

    /**
     * 初始化UI view
     *
     * @param attrs
     */
    protected void initView(AttributeSet attrs) {

        super.initMap();

        //读取上中下部分比例
        if (attrs != null) {
            int count = attrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                int resId = attrs.getAttributeNameResource(i);
                // Attributes are matched by resource id rather than by name, and an unparsable
                // value falls back to 0.5.
                if (resId == R.attr.map_top_ratio) {
                    centerProportion = attrs.getAttributeFloatValue(i, 0.5f);
                }
            }
        }


        // center marker
        poiLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.point_layoput, null);
        centerMarkerView = poiLayout.findViewById(R.id.center_point_marker_view);

        super.mapView = new MapView(this.getContext());

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(super.mapView, rlp);
        super.map = super.mapView.getMap();
        // The view hides the compass, zoom and location controls and starts at zoom 17.
        super.map.setMapStyle(1012);

        //不显示指南针
        map.getUiSettings().setCompassEnabled(false);
        //不显示缩放
        map.getUiSettings().setZoomControlsEnabled(false);
        //不显示定位
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.moveCamera(CameraUpdateFactory.zoomTo(17));

        map.setDrawPillarWith2DStyle(true);


        LayoutParams poiParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        poiParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(poiLayout, poiParams);

        // Posted so that it runs after layout, when both heights are known. For example, with a
        // 1000 px view, a proportion of 0.4 and a 100 px pin, the top margin is 400 - 50 = 350,
        // which centers the pin at 400 px.
        post(new Runnable() {
            @Override
            public void run() {
                int viewHeight = getHeight();
                int poiHeight = poiLayout.getHeight();
                int poiMarginTop = (int) (viewHeight * centerProportion) - poiHeight / 2;
                poiParams.topMargin = poiMarginTop;
                poiLayout.setLayoutParams(poiParams);
            }
        });

        // Matches the camera center to the pin's height, so that the camera target falls under the
        // pin.
        super.map.setCameraCenterProportion(0.5f, centerProportion);
    }

    /**
     * 获取TencentMap对象，进行更复杂的控制
     *
     * @return TencentMap
     */
    public TencentMap getTencentMap() {
        return super.map;
    }

    /**
     * 设置车型图标，需要设置后车图标才会显示，且不能为空
     * 否则地图上无车图标
     *
     * @param provider the car icon provider
     */
    public void setTypeResHelper(CarIconProvider provider) {
        // Set before re-icon so that later updates from setCarsAnim also use this provider.
        iconProvider = provider;
        //已经添加到的地图上marker，重新设置icon
        setDynamicCarMarker(provider);
    }


    @Override
    public void onNearbyDataSu(ArrayList<NearbyBean.DriversBean> list) {
        setCarsAnim(list);
    }

    @Override
    public void onNearbyDataErr(String msg) {
        // do nothing
    }

    /**
     * 设置起终点，将上车点或者下车点的位置显示到中点
     *
     * @param poi
     */
    public void setPoi(LatLng poi) {
        // Zoom 16 with no tilt and no rotation. Given the center proportion, the point lands under
        // the pin.
        CameraPosition position = new CameraPosition(poi, 16f, 0, 0);


        CameraUpdate update = CameraUpdateFactory.newCameraPosition(position);

        map.moveCamera(update);

    }

    public void clearCarsMarkers() {
        // The entries are removed through the iterator so the map can be changed during the loop
        // without a ConcurrentModificationException.
        Iterator<NearbyBean.DriversBean> it = carMarkers.keySet().iterator();
        while (it.hasNext()) {
            NearbyBean.DriversBean key = it.next();
            carMarkers.get(key).remove();
            it.remove();
        }
    }

    public void hidePoiMaker() {
        // The pin is hidden but the camera center proportion stays as it was.
        if (poiLayout != null) {
            poiLayout.setVisibility(View.GONE);
        }

    }

    public void showPoiMaker() {
        if (poiLayout != null) {
            poiLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取上车点
     *
     * @return poi point
     */
    public LatLng getCentrePoi() {
        // Returns the location under the pin, or null when there is no camera position yet.
        if (map != null && map.getCameraPosition() != null)
            return map.getCameraPosition().target;
        return null;
    }


}
