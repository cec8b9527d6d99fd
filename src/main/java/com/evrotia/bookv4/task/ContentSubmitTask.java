/*
 * Posts a message text addressed to another user and returns the reply id the server sends back.
 * submitContent needs at least two strings, the text and then the recipient's ggid. The text is
 * URL-encoded as UTF-8 and sent together with the sender ggid given to the constructor. The reply
 * id goes to the Handler as message 34; it is null on failure or when too few arguments are given.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 提交留言信息到服务器
 */
public class ContentSubmitTask extends BaseTask {
    private Handler handler;
    private String ggid;

    public ContentSubmitTask(String ggid, Handler handler) {
        this.handler = handler;
        this.ggid = ggid;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return submitContent((String[]) params);
    }

    protected String submitContent(String... params) {

        String replyId = null;
        // With fewer than two arguments no request is made and null is returned.
        if (params != null && params.length > 1) {

            Map<String, Object> requestParams = ApiRequest.buildCommonParams();
            requestParams.put("ggid", ggid);
            try {
                requestParams.put("content", URLEncoder.encode(params[0], "utf-8"));
                requestParams.put("desggid", params[1]);
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
            ApiResponse res = ApiRequest.requestWithCacheAndFlag(ApiConstants.addMessagePath,
                    requestParams, false, null, true);
            // Only a successful response yields its Content; a null or failed response leaves
            // replyId null.
            if (res != null && res.Success) {
                replyId = res.Content;
            }

        }

        return replyId;
    }

    @Override
    protected void onPostExecute(Object result) {
        postResult((String) result);
    }

    protected void postResult(String result) {
        super.onPostExecute(result);
        handler.obtainMessage(34, result).sendToTarget();
    }
}
