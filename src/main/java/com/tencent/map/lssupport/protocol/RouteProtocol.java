package com.tencent.map.lssupport.protocol;

import com.tencent.map.lssupport.bean.TLSBRoute;
import com.tencent.map.lssupport.bean.TLSLatlng;

public interface RouteProtocol {

    /**
     * 编辑路径，所有修改路径的入口
     *
     * @return
     */
    RouteManager.Editor getTLSBRoute();

    /**
     * 获取路径管理对象
     *
     * @return
     */
    RouteManager getRouteManager();

    /**
     * 上传所有路径
     */
    void uploadRoutes();

    /**
     * 上传当前正在使用的路径
     */
    void uploadUsingRoute();

    /**
     * 上传指定路径
     *
     * @param route
     */
    void uploadRoute(TLSBRoute route);

    /**
     * 上传指定路径
     *
     * @param index
     */
    void uploadRouteWithIndex(int index);

    /**
     * 修改路径终点
     *
     * @param position 目标点
     */
    void changeDestination(TLSLatlng position);
}
