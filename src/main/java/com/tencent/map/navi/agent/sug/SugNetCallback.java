package com.tencent.map.navi.agent.sug;

import com.tencent.navi.surport.net.NetManager;
import com.tencent.navi.surport.net.NetResult;

/**
 * @Description: 输入提示结果的回调
 */
public class SugNetCallback implements NetManager.OnNetCallback {

    public final SugResponseParser parser;

    /**
     * 构造函数
     *
     * @param parser 解析类
     */
    public SugNetCallback(SugResponseParser parser) {
        this.parser = parser;
    }

    /**
     * The requestId argument is ignored. The parser decides success or error from the result alone.
     */
    @Override
    public void onNetResult(int requestId, NetResult result) {
        // 处理返回的结果
        parser.handleResult(result);
    }
}
