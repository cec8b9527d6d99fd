/*
 * Submits an amount for the given ggid to qifuReqPath and parses the reply into PayParams, which
 * is posted to the Handler as message 10005. submitRecharge takes the ggid first and the money
 * second, and sends both as strings. A null response or a Gson failure gives null.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.PayParams;

import java.util.Map;

public class RechargeTask extends BaseTask {
    private Handler handler;

    public RechargeTask(Context c, Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return submitRecharge((String[]) params);
    }

    protected PayParams submitRecharge(String... params) {
        PayParams payParams = null;
        // Index 1 is the amount and index 0 the ggid; callers must pass them in that order, the
        // reverse of how they are read here.
        String money = params[1];
        String ggid = params[0];
        Map<String, Object> requestParams = ApiRequest.buildCommonParams();
        requestParams.put("money", money);
        requestParams.put("ggid", ggid);
        ApiResponse res = ApiRequest.requestWithCache(ApiConstants.qifuReqPath, requestParams,
                false, null);
        if (res != null) {
            try {
                // A new Gson is built on each call. Null Content makes fromJson return null, so a
                // null result does not always mean an exception.
                Gson gson = new GsonBuilder().create();
                payParams = gson.fromJson(res.Content, PayParams.class);
            } catch (Exception e) {
                payParams = null;
                e.printStackTrace();
                Log.e("------", "regist-->" + e.toString());
            }
        }
        return payParams;
    }

    @Override
    protected void onPostExecute(Object result) {
        postResult((PayParams) result);
    }

    protected void postResult(PayParams result) {
        super.onPostExecute(result);
        handler.obtainMessage(10005, result).sendToTarget();
    }
}
