package com.tencent.map.lssupport.protocol;

import com.tencent.map.lssupport.bean.TLSBOrder;
import com.tencent.map.lssupport.bean.TLSBPosition;

/**
 * 位置管理接口
 */
public interface LocationProtocol {
    /**
     * 上传当前位置信息。
     */
    void uploadPosition(TLSBPosition position);


    /**
     * 上传指定订单的位置信息
     * @param order
     * @param position
     */
    void uploadPosition(TLSBOrder order, TLSBPosition position);

    /**
     * 立即上传当前位置
     */
    void uploadImmediately();

    /**
     * 设置LS拉取数据间隔
     */
    void setPullTimeInterval(int sec);
}
