/*
 * Fetches one page of ReachRecord entries for the current user from myRechargePath, using the page
 * number and size fixed at construction; arguments passed to the task are ignored. The raw Content
 * is saved under "recharge_list" in UserSession, and the parsed list goes to the Handler as
 * message 2001. A non-empty ErrorMsg is first sent as message 2002.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.ReachRecord;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class RechargeListTask extends BaseTask {
    /**
     * Both fields stay as set by the constructor and become the pn and ps request values.
     */
    private int pageNo = 0;

    private int pageSize = 0;

    private Handler handler;

    private UserSession cache = UserSession.getInstance();

    public RechargeListTask(Context c, Handler handler, int pageNo, int pageSize) {
        this.handler = handler;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return listInBackground((String[]) params);
    }

    protected List<ReachRecord> listInBackground(String... params) {
        return fetchRechargeList();
    }

    private List<ReachRecord> fetchRechargeList() {
        Map<String, Object> requestParams = ApiRequest.buildCommonParams();
        requestParams.put("pn", pageNo);
        requestParams.put("ps", pageSize);
        requestParams.put("ggid", cache.get("ggid"));
        ApiResponse res = ApiRequest.requestWithCache(ApiConstants.myRechargePath, requestParams,
                false, "recharge_list");
        if (res == null) {
            return null;
        }
        // ErrorMsg must hold an integer code here; any other text makes Integer.parseInt throw
        // NumberFormatException, which is not caught and propagates out of fetchRechargeList.
        if (res.ErrorMsg != null && !res.ErrorMsg.equals("")) {
            handler.obtainMessage(2002, Integer.parseInt(res.ErrorMsg))
                    .sendToTarget();
        }
        List<ReachRecord> list = null;
        try {
            Gson gson = new GsonBuilder().create();
            java.lang.reflect.Type type = new RechargeListTypeToken(this).getType();
            // Parse errors are printed and give null, yet the Content is still cached below.
            list = gson.fromJson(res.Content, type);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("解析消费记录json错误-->" + e.getMessage());
            list = null;
        }
        try {
            cache.put("recharge_list", res.Content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(Object result) {
        postResult((List<ReachRecord>) result);
    }

    protected void postResult(List<ReachRecord> datas) {
        super.onPostExecute(datas);
        handler.obtainMessage(2001, datas).sendToTarget();
    }

}
