/*
 * Sets up search requests for suggestions, reverse geocoding and driving and walking routes. The
 * static init stores the context and keys and starts an asynchronous fetch of the function config,
 * which ConfigNetCallback hands to ConfigLoader for caching. Each instance wraps its clients in
 * internal listeners that read the public listener fields when a callback arrives, so listeners
 * can be set or replaced at any time after construction. getSug builds and signs its query here,
 * while the other requests are delegated to clients. init must run first, since route clients,
 * signing and config loading read the static fields.
 */
package com.tencent.map.navi.agent;

import android.content.Context;

import com.tencent.map.navi.agent.config.ConfigLoader;
import com.tencent.map.navi.agent.config.ConfigNetCallback;
import com.tencent.map.navi.agent.config.FuncConfig;
import com.tencent.map.navi.agent.config.SearchConfigUtils;
import com.tencent.map.navi.agent.constant.ApiUrls;
import com.tencent.map.navi.agent.regeo.RegeoClient;
import com.tencent.map.navi.agent.regeo.RegeoOptions;
import com.tencent.map.navi.agent.regeo.beans.RegeoRsp;
import com.tencent.map.navi.agent.regeo.interfaces.RegeoListener;
import com.tencent.map.navi.agent.routes.DrivingOptions;
import com.tencent.map.navi.agent.routes.DrivingRouteClient;
import com.tencent.map.navi.agent.routes.WalkingOptions;
import com.tencent.map.navi.agent.routes.WalkingRouteClient;
import com.tencent.map.navi.agent.routes.beans.DrivingRouteRsp;
import com.tencent.map.navi.agent.routes.beans.WalkingRouteRsp;
import com.tencent.map.navi.agent.routes.interfaces.DrivingRouteListener;
import com.tencent.map.navi.agent.routes.interfaces.WalkingRouteListener;
import com.tencent.map.navi.agent.sug.SugNetCallback;
import com.tencent.map.navi.agent.sug.SugOptions;
import com.tencent.map.navi.agent.sug.SugResponseParser;
import com.tencent.map.navi.agent.sug.beans.SugRsp;
import com.tencent.map.navi.agent.sug.interfaces.SugListener;
import com.tencent.navi.surport.net.NetBuilder;
import com.tencent.navi.surport.net.NetManager;
import com.tencent.navi.surport.utils.DeviceUtils;

import java.util.TreeMap;

public class TencentSearchManager {

    /**
     * Static and shared by every instance and by SearchConfigUtils; they are assigned only in init
     * and stay null until it runs.
     */
    public static Context appContext;
    public static String appKey, secretKey;
    public SugResponseParser sugSearcher;
    public RegeoClient regeoSearcher;
    public SugListener sugListener;
    public RegeoListener regeoListener;
    public DrivingRouteClient drivingSearcher;
    public WalkingRouteClient walkingSearcher;
    public DrivingRouteListener drivingListener;
    public WalkingRouteListener walkingListener;

    /**
     * The config fetch is asynchronous, so until it completes and is saved, loadFuncConfig falls
     * back to its built-in JSON. A failed fetch is dropped without error.
     */
    public static void init(Context context, String key, String secret) {
        appContext = context;
        appKey = key;
        secretKey = secret;

        ConfigLoader loader = new ConfigLoader(context);
        StringBuilder url = new StringBuilder();
        // Each parameter ends with "&" after the config URL, and reqtime is whole seconds by
        // integer division, so 5999 ms becomes 5.
        url.append(ApiUrls.interfaceConfigUrl)
                .append("key=").append(appKey).append("&")
                .append("reqid=").append(DeviceUtils.getImei(loader.context)).append("&")
                .append("reqtime=").append(System.currentTimeMillis()/1000).append("&");
        NetBuilder builder = new NetBuilder();
        builder.setUrl(url.toString());
        NetManager.getInstance().get(1001010, builder, new ConfigNetCallback(loader));
    }

    /**
     * The suggestion and regeo clients are built eagerly from the given context, not appContext. A
     * null listener field simply drops that result.
     */
    public TencentSearchManager(Context context) {
        sugSearcher = new SugResponseParser(context, new SugListener() {
            @Override
            public void onSuccess(SugRsp response) {
                if(null != sugListener) {
                    sugListener.onSuccess(response);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if(null != sugListener) {
                    sugListener.onError(errCode, errMsg);
                }
            }
        });

        regeoSearcher = new RegeoClient(context, new RegeoListener() {
            @Override
            public void onSuccess(RegeoRsp response) {
                if(null != regeoListener) {
                    regeoListener.onSuccess(response);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if(null != regeoListener) {
                    regeoListener.onError(errCode, errMsg);
                }
            }
        });
    }

    public void setDrivingRouteListener(DrivingRouteListener listener) {
        this.drivingListener = listener;
    }

    public void setWalkingRouteListener(WalkingRouteListener listener) {
        this.walkingListener = listener;
    }

    public void setSugListener(SugListener listener) {
    	this.sugListener = listener;
    }
    
    public void setRegeoListener(RegeoListener listener) {
    	this.regeoListener = listener;
    }

    /**
     * Parameters come from the options as a TreeMap, so keys are sorted. The signature and the URL
     * iterate that same map, so their parameter order always matches. With the built-in config,
     * policy=1 from the options is sent as policy=10.
     */
    public void getSug(SugOptions options) {
        if(null != sugSearcher) {
            TreeMap<String, String> paramMap = options.getParam(sugSearcher.context);
            // A null config, meaning no entry named "suggestion", leaves the parameters exactly as
            // the options produced them.
            FuncConfig config = SearchConfigUtils.loadFuncConfig("suggestion");
            if(config != null) {
                SearchConfigUtils.mapParams(paramMap, config);
            }
            // The signature is computed before sig is appended, so sig is not part of its own
            // input. The path string must stay identical to the request path, including the
            // trailing "?".
            String sign = SearchConfigUtils.md5Sign("/ws/place/v1/suggestion?", paramMap, secretKey);
            StringBuilder sb = new StringBuilder();
            sb.append(ApiUrls.suggestionUrl);
            for(String key : paramMap.keySet()) {
                sb.append(key).append("=").append(paramMap.get(key)).append("&");
            }
            // Every parameter already ended with "&", so sig is placed last with no separator
            // after it.
            sb.append("sig").append("=").append(sign);
            NetBuilder netBuilder = new NetBuilder();
            netBuilder.setUrl(sb.toString());
            // The response goes to a SugNetCallback built on sugSearcher, the parser that was
            // constructed with the forwarding listener.
            NetManager.getInstance().get(1000000010, netBuilder, new SugNetCallback(sugSearcher));
        }
    }
    
    public void getRegeo(RegeoOptions options) {
        if(null != regeoSearcher) {
            regeoSearcher.requestRegeo(options);
        }
    }

    /**
     * The client is created lazily on the first call with the static appContext and is then
     * reused. Later calls only issue new requests.
     */
    public void getDriving(DrivingOptions options) {
        if(null == drivingSearcher) {
            drivingSearcher = new DrivingRouteClient(appContext, new DrivingRouteListener() {
                @Override
                public void onSuccess(DrivingRouteRsp response) {
                    if(null != drivingListener) {
                        drivingListener.onSuccess(response);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if(null != drivingListener) {
                        drivingListener.onError(errCode, errMsg);
                    }
                }
            });
        }
        // Each call sends one request. Its result reaches whatever drivingListener holds when the
        // callback fires.
        drivingSearcher.requestRoute(options);
    }

    /**
     * Works like getDriving: the walking client is created once from appContext, and results are
     * forwarded to walkingListener if it is set.
     */
    public void getWalking(WalkingOptions options) {
        if(null == walkingSearcher) {
            walkingSearcher = new WalkingRouteClient(appContext, new WalkingRouteListener() {
                @Override
                public void onSuccess(WalkingRouteRsp response) {
                    if(null != walkingListener) {
                        walkingListener.onSuccess(response);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    if(null != walkingListener) {
                        walkingListener.onError(errCode, errMsg);
                    }
                }
            });
        }
        walkingSearcher.requestRoute(options);
    }
}
