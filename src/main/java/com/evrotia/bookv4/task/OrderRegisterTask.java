/*
 * Asks payOrderStatusPath about a payment order and parses the reply into a PayOrder, which is
 * posted to the Handler as message 1001. registerOrder takes two strings, the ggid and then the
 * order id. A Gson failure is logged and gives null, as does a null response.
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
import com.evrotia.bookv4.model.PayOrder;

import java.util.Map;

public class OrderRegisterTask extends BaseTask {
    private Handler handler;

    private Gson gson = new GsonBuilder().create();

    public OrderRegisterTask(Context c, Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return registerOrder((String[]) params);
    }

    protected PayOrder registerOrder(String... params) {
        PayOrder payParams = null;
        // The ggid comes first and the order id second, the reverse of the order they go into the
        // map; swapping them sends the wrong values.
        String ggid = params[0];
        String orderid = params[1];
        Map<String, Object> requestParams = ApiRequest.buildCommonParams();
        requestParams.put("out_order_id", orderid);
        requestParams.put("ggid", ggid);
        ApiResponse res = ApiRequest.requestWithCache(ApiConstants.payOrderStatusPath,
                requestParams, false, null);
        if (res != null) {
            try {
                // If Content is null, Gson returns null rather than throwing, so payParams can be
                // null without any exception.
                payParams = gson.fromJson(res.Content, PayOrder.class);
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
        postResult((PayOrder) result);
    }

    protected void postResult(PayOrder result) {
        super.onPostExecute(result);
        handler.obtainMessage(1001, result).sendToTarget();
    }

}
