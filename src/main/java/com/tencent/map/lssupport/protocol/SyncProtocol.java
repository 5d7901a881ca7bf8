package com.tencent.map.lssupport.protocol;

import android.content.Context;

import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBPosition;
import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSConfigPreference;
import com.tencent.map.lssupport.bean.TLSDWayPointInfo;
import com.tencent.map.lssupport.bean.TLSLatlng;

import java.util.List;

/**
 * Combines location, order and route sync under one lifecycle of init, start, stop and destroy.
 */
public interface SyncProtocol extends LocationProtocol, OrderProtocol, RouteProtocol {

    /**
     * 拉取系统配置
     */
    int PULL_CONFIG = 0;

    /**
     * 上传路径
     */
    int PUSH_ROUTE = 1;

    /**
     * 上传位置信息
     */
    int PUSH_POSITION = 2;

    /**
     * 单次上传位置信息
     */
    int PUSH_POSITION_ONCE = 3;

    /**
     * 拉取位置信息
     */
    int PULL_POSITION = 4;

    void init(Context context, TLSConfigPreference config);

    void start();

    void stop();

    boolean isRuning();

    void destroy();


    /**
     * Reports the pulled intervals for the config, position push and position pull requests.
     */
    interface IConfigOfServiceListener extends SyncDelegate.Listener {
        /**
         * 服务器配置返回成功
         *
         * @param pullConfigInterval 拉取配置的时间间隔
         * @param positionPushInterval 推送位置信息的时间间隔
         * @param positionPullInterval 拉取车辆位置的时间间隔
         */
        void onPullConfigSuccess(long pullConfigInterval, long positionPushInterval, long positionPullInterval);

        /**
         * 服务器配置返回失败
         *
         * @param errType
         * @param errMsg
         */
        void onPullConfigFail(int errType, String errMsg);
    }

    interface IPushPositionsListener extends SyncDelegate.Listener {

        /**
         * 推送车辆定位信息成功后回调
         */
        void onPushPositionSuc();

        /**
         * 车辆定位信息推送失败后回调
         *
         * @param errType
         * @param errMsg
         */
        void onPushPositionFail(int errType, String errMsg);
    }

    interface IPullLsInfoListener extends SyncDelegate.Listener {

        /**
         * 信息拉取成功后回调
         *
         * @param lsInfo
         */
        void onPullLsInfoSuc(String lsInfo);

        /**
         * 信息拉取失败后回调
         *
         * @param errType
         * @param errMsg
         */
        void onPullLsInfoFail(int errType, String errMsg);
    }

    /**
     * routeManager may be null while a route is still being selected.
     */
    interface PullInfoListener extends SyncDelegate.Listener {
        /**
         * 订单状态改变时推送
         *
         * @param order        订单状态，包含多条订单
         * @param routeManager 推送当前选中路由，正在路由选择时为空
         * @param positions    推送车辆位置信息列表
         */
        void onPullInfoWith(TLSBOrder order, RouteManager routeManager, List<TLSBPosition> positions);
    }

    interface IPushRouteListener extends SyncDelegate.Listener {

        /**
         * 数据推送成功后回调
         */
        void onPushRouteSuc();

        /**
         * 数据推送失败后回调
         *
         * @param errType
         * @param errMsg
         */
        void onPushRouteFail(int errType, String errMsg);
    }

    interface ISortedWayPointsListener extends SyncDelegate.Listener {
        /**
         * @param wayList 途径点排序成功后的顺序
         */
        public void onSortedWaysSuc(List<TLSDWayPointInfo> wayList);

        /**
         * @param errType
         * @param errMsg
         */
        public void onSortedWayFail(int errType, String errMsg);
    }

    /**
     * Called before the current route is replaced, with the route still in use, and when the
     * selected route cannot be found, so the client can recover.
     */
    interface OnSelectedRouteExecuteBeforeNotifyListener extends SyncDelegate.Listener {

        /**
         * LLS将要修改路由
         *
         * @param oldRoute 执行前的当前路径（即现在执行的路径）
         */
        void onSelectedRouteWantToChangeNotify(TLSBRoute oldRoute);


        /**
         * 选中路径未找到，client需要进行容错处理
         */
        void onSelectedRouteNotFoundNotify(String orderId);
    }

    /**
     * The timestamp is server time; the client is expected to align its local clock with it.
     */
    interface OnChangedDestinationNotifyListener extends SyncDelegate.Listener {

        /**
         * 服务端主动修改目标点后回调
         *
         * @param position  目标点
         * @param timestamp 当前时间，client需要校准本地时间
         */
        void onNewDestinationNotify(TLSLatlng position, long timestamp);
    }

    interface OnDestinationChangeResultListener extends SyncDelegate.Listener {
        /**
         * 修改目标点结果回调
         */
        void onDestinationChangeResult(int statusCode, String retMsg);
    }

    interface OnRouteSelectResultListener extends SyncDelegate.Listener {

        /**
         * 路径选择成功后回调
         */
        void onRouteSelectSuccess();

        /**
         * 路径选择失败后回调
         */
        void onRouteSelectFail(int errorCode, String errorMsg);
    }

    /**
     * Called when an order ends, with the end type and the order's id.
     */
    interface OrderResultListener extends SyncDelegate.Listener {
        /**
         * 订单结束后回调
         *
         * @param endType
         */
        void onResult(int endType, String orderId);
    }
}
