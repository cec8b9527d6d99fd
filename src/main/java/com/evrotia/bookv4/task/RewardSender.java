/*
 * Sends a gift request for an app through ApiRequest.requestWithCache and reports the outcome to
 * the handler as message 50 carrying a Boolean. sendReward runs synchronously on the caller's
 * thread and returns null as its Void.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;

import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 赠送奖励
 */
public class RewardSender {

    private static String TAG = RewardSender.class.getSimpleName();
    private Handler handler;

    public RewardSender(Handler handler) {
        this.handler = handler;
    }

    /**
     * params[0] is sent as given as app_id and params[1] URL-encoded as money; missing entries are
     * simply not sent. When the response is null no message is posted, so the handler hears back
     * only when a response arrives.
     */
    public Void sendReward(String... params) {
        Map<String, Object> reqParams = ApiRequest.buildCommonParams();
        if (params != null) {
            if (params.length > 0) {
                reqParams.put("app_id", params[0]);
            }
            if (params.length > 1) {

                try {
                    reqParams.put("money", URLEncoder.encode(params[1], "UTF-8"));
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // ggid is read from UserSession on each call, so the current session value is sent.
        reqParams.put("ggid", UserSession.getInstance().get("ggid"));
        ApiResponse response = ApiRequest.requestWithCache(ApiConstants.downApplicationAddGiftPath,
                reqParams, false, null);
        AppLog.debug(TAG, "赠送结果 result：" + response);
        if (response != null) {
            AppLog.debug(TAG, "赠送结果：" + response.Success);
            if (response.Success) {

                handler.obtainMessage(50, true).sendToTarget();
            } else {
                handler.obtainMessage(50, false).sendToTarget();
            }
        }
        return null;
    }
}
