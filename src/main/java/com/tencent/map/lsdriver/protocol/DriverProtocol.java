/*
 * Declares the driver-side operations: listener registration, position upload and pull settings,
 * arrival notices, waypoint sorting, route search and order editing. Because it extends
 * NaviProtocol and SyncProtocol, an implementation must also accept the navigation manager and
 * view and meet the sync contract.
 */
package com.tencent.map.lsdriver.protocol;

import com.tencent.map.lsdriver.lsd.listener.DriDataListener;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.protocol.OrderManager;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.navi.car.CarRouteSearchOptions;
import com.tencent.map.navi.data.NaviPoi;

import java.util.List;

/**
 * Results of waypoint sorting and route search come back through the callback objects passed in;
 * only getTLSBOrder returns a value directly.
 */
public interface DriverProtocol extends NaviProtocol, SyncProtocol {
    /**
     * 添加司机侧监听器
     */
    void addTLSDriverListener(DriDataListener.ITLSDriverListener listener);


    /**
     * 移除司机侧监听器
     */
    void removeTLSDriverListener(DriDataListener.ITLSDriverListener listener);

    /**
     * 设置司机位置上传的时间间隔
     */
    void setDriverPullTimenterval(int timeInterval);


    /**
     * 司机车到达乘客的上车点
     *
     * @param orderId 为空，或者空字符串表示全部订单都是到达上车点
     */
    void  arrivedPassengerStartPoint(String orderId);

    /**
     * 司机车到达乘客的下车点
     *
     * @param orderId 为空，或者空字符串表示全部订单都是到达下车点
     */
    void arrivedPassengerEndPoint(String orderId);

    /**
     * 配置是否开启司机侧拉取乘客位置点功能
     */
    void fetchPassengerPositionsEnabled(boolean enabled);

    /**
     * 添加删除途经点的回调
     */
    void addRemoveWayPointCallBack(DriDataListener.IRemoveWayByUserCallBack callBack);

    /**
     * 订单拼单情况下，获取推荐顺序的排序途经点
     * @param startPoint 起点
     * @param tlsdWayPointInfos 必须经过点
     */
    void requestBestSortedWayPoints(NaviPoi startPoint, List<TLSDWayPointInfo> tlsdWayPointInfos,DriDataListener.ISortedWayPointsCallBack callBack);

    /**
     * 订单拼单情况下，获取推荐顺序的排序途经点
     * @param startPoint 起点
     * @param endPoint 终点
     * @param tlsdWayPointInfos  必须经过点
     */
    void requestBestSortedWayPoints(NaviPoi startPoint, NaviPoi endPoint,
                                    List<TLSDWayPointInfo> tlsdWayPointInfos,
                                    DriDataListener.ISortedWayPointsCallBack callBack);

    /**
     * Without an end point, the route runs from startPoint through the given waypoints; options
     * may be an OrderRouteSearchOptions carrying an order id and waypoints to reject.
     */
    void searchCarRoutes(NaviPoi startPoint,List<TLSDWayPointInfo> tlsdWayPointInfos, CarRouteSearchOptions options, DriDataListener.ISearchCallBack callBack);

    /**
     * Same search with an explicit end point; the outcome goes to callBack.
     */
    void searchCarRoutes(NaviPoi startPoint, NaviPoi endPoint,List<TLSDWayPointInfo> tlsdWayPointInfos, CarRouteSearchOptions options, DriDataListener.ISearchCallBack callBack);

    /**
     * 这个会获取可编辑的订单（司机身上的订单）
     */
    OrderManager.Editor getTLSBOrder();

    /**
     * Takes extra information for the driver's position as one string; this interface checks no
     * format.
     */
    void setPositionExtraInfo(String infoJson);
}
