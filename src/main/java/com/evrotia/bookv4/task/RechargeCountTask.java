/*
 * Fetches the value at myRechargeSumPath for the current user's ggid, stores it under
 * "recharge_count" in UserSession and posts it to the Handler as message 2000. countInBackground
 * ignores its arguments and delegates to fetchRechargeCount.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.io.IOException;
import java.util.Map;

public class RechargeCountTask extends BaseTask {
    private Handler handler;

    private UserSession cache = UserSession.getInstance();

    public RechargeCountTask(Context c, Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return countInBackground((Void[]) params);
    }

    protected String countInBackground(Void... params) {
        return fetchRechargeCount();
    }

    private String fetchRechargeCount() {
        Map<String, Object> requestParams = ApiRequest.buildCommonParams();
        requestParams.put("ggid", cache.get("ggid"));
        // The call passes true and the key "recharge_count". The response Content is then stored
        // under that same key whether or not Success is set, so a failed response can replace an
        // earlier value.
        ApiResponse res = ApiRequest.requestWithCache(ApiConstants.myRechargeSumPath,
                requestParams, true, "recharge_count");
        if (res == null) {
            return null;
        }
        try {
            cache.put("recharge_count", res.Content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res.Content;
    }

    @Override
    protected void onPostExecute(Object result) {
        postResult((String) result);
    }

    protected void postResult(String count) {
        super.onPostExecute(count);
        handler.obtainMessage(2000, count).sendToTarget();
    }
}
