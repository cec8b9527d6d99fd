/*
 * Fetches one page of Reply entries for the current user and posts the list to the Handler as
 * message 35. fetchPage takes two Integers, the page number and then the page size, and sends them
 * with the URL-encoded ggid from UserSession. The response Content is parsed by Gson through
 * PageTypeToken. A null response or a parse failure gives null.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.Reply;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class ItemPageTask extends BaseTask {
    private Gson gson = new GsonBuilder().create();

    private Handler handler;

    private UserSession cache = UserSession.getInstance();

    public ItemPageTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchPage((Integer[]) params);
    }

    protected List<Reply> fetchPage(Integer... params) {
        Map<String, Object> requestParams = ApiRequest.buildCommonParams();
        try {
            // The ggid in UserSession must be non-null: URLEncoder.encode throws
            // NullPointerException on null, and this catch only handles
            // UnsupportedEncodingException.
            requestParams.put("ggid", URLEncoder.encode(cache.get("ggid"), "utf-8"));
            requestParams.put("pn", params[0]);
            requestParams.put("ps", params[1]);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiResponse res = ApiRequest.requestWithCache(ApiConstants.messageListPath, requestParams,
                false, null);
        if (res == null) {
            return null;
        }
        List<Reply> result = null;
        try {
            // Gson needs the TypeToken to know the element type; parse errors are printed and
            // leave result null.
            result = gson.fromJson(res.Content, new PageTypeToken(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        postResult((List<Reply>) result);
    }

    protected void postResult(List<Reply> result) {
        super.onPostExecute(result);
        handler.obtainMessage(35, result).sendToTarget();
    }
}
