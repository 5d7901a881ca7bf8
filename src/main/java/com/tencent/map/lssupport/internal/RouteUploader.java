/*
 * Uploads an order's main route and its sub-routes. uploadRoute builds the request JSON and
 * schedules a RouteUploadTask with a RouteUploadCallback through runAsync. The task posts the body
 * and calls parseRouteResponse, and the callback reports the resulting StatusModel to the
 * listener.
 */
package com.tencent.map.lssupport.internal;

import android.text.TextUtils;

import com.tencent.map.lssupport.bean.TLSAccount;
import com.tencent.map.lssupport.constant.ErrorCode;
import com.tencent.map.lssupport.protocol.SyncProtocol;
import com.tencent.map.lssupport.utils.Logger;
import com.tencent.map.tools.net.NetResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RouteUploader{

    public void uploadRoute(SyncDelegateImpl syncDelegate, RouteModel routeModel, List<RouteModel> subRouteModels, long timeOffset, SyncProtocol.IPushRouteListener listener){
        // A missing route, order or main route ends the call without telling the listener.
        if(routeModel == null || routeModel.order == null || routeModel.mainRoute == null){
            return;
        }
        JSONObject jsonObject = RequestJsonBuilder.buildRouteParams(syncDelegate, routeModel, subRouteModels, timeOffset);
        // A null JSON from the builder is reported at once as a bad-parameters error, with a note
        // that the route data is invalid.
        if(jsonObject == null){
            if(listener != null){
                ErrorCode code = ErrorCode.REQUEST_PARAMS_KEY_BAD;
                listener.onPushRouteFail(code.getCode(), code.getMessage() + "<路线数据无效>");
            }
            return;
        }
        String jsonStr = jsonObject.toString();
        Logger.devLog(syncDelegate.account, "[UPLOAD_ROUTE][REQ]:" + jsonStr);
        syncDelegate.runAsync(new RouteUploadTask(this, syncDelegate, jsonStr),
                new RouteUploadCallback(this, listener));
    }

    /**
     * Returns 1001 for no data or an empty body, the server status when it is 0, 1002 with the
     * server message unchanged for other statuses, and 1003 for a JSON error, logging each
     * outcome. Example: {"status":3,"message":"m"} yields 1002 and "m".
     */
    static StatusModel parseRouteResponse(TLSAccount account, NetResponse response){
        StatusModel statusModel = new StatusModel();
        String pushRouteResult = null;
        if (response.available()) {
            pushRouteResult = new String(response.data);
        }
        if (pushRouteResult == null || TextUtils.isEmpty(pushRouteResult)) {
            // 网络回调失败
            statusModel.status = 1001;
            statusModel.message = "网络请求失败!!";
            Logger.usrLog(account, "uploadRoute parse json fail : " + statusModel.message + ", errCo : " + statusModel.status);
            return statusModel;
        }
        try {
            JSONObject jsonObject = new JSONObject(pushRouteResult);
            statusModel.status = jsonObject.getInt("status");
            // Only JSONException is caught here; other exceptions propagate out of the task.
            if (statusModel.status == 0) {
                Logger.usrLog(account , "uploadRoute parse json suc");
            } else {
                statusModel.status = 1002;
                statusModel.message = jsonObject.getString("message");
                Logger.usrLog(account, "uploadRoute parse json fail : " + statusModel.message + ", errCo : " + statusModel.status);
            }
        } catch (JSONException e) {
            statusModel.status = 1003;
            statusModel.message = e.getMessage();
            Logger.usrLog(account, "uploadRoute parse json fail : " + statusModel.message + ", errCo : " + statusModel.status);
        }
        return statusModel;
    }
}
