/*
 * Submits user feedback as a BaseTask: doInBackground calls submit, and onPostExecute posts its
 * Boolean result to the handler as message 1001. submit sends suggest, mobile, an optional log and
 * ggid to the suggestion path, and a null result means no response came back. When a log was
 * attached and the submit succeeded, the stored log file is deleted and the app exits.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ActivityStack;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 进行反馈异步任务
 */
public class SuggestTask extends BaseTask {

    private UserSession cache = UserSession.getInstance();
    private Handler handler;

    public SuggestTask(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * Requires at least two entries, suggestion text then mobile; with fewer, an index exception
     * escapes before any request.
     */
    protected Boolean submit(String... params) {
        Map<String, Object> reqParams = ApiRequest.buildCommonParams();
        Boolean result = null;
        try {
            reqParams.put("suggest", URLEncoder.encode(params[0], "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // mobile is sent as given, while suggest and log are URL-encoded.
        reqParams.put("mobile", params[1]);
        if (params.length > 2) {
            try {
                reqParams.put("log", URLEncoder.encode(params[2], "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        reqParams.put("ggid", cache.get("ggid"));
        ApiResponse response = ApiRequest.requestWithCache(ApiConstants.suggestionPath, reqParams, false, null);
        if (response != null) {
            result = response.Success;

            if (result) {
                try {
                    // Only a successful submit carrying a non-null log deletes the file in
                    // ApiException.logDir and then exits through ActivityStack, even if the file
                    // was already gone; plain feedback leaves the app running.
                    if (params.length > 2 && params[2] != null) {
                        File cache = new File(ApiException.logDir);
                        if (cache.exists()) {
                            File dat = new File(ApiException.logDir + ApiException.logFileName);
                            if (dat.exists()) {
                                dat.delete();
                            }
                        }
                        ActivityStack.getInstance().exitApp();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        handler.obtainMessage(1001, result).sendToTarget();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return submit((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Boolean) result);
    }
}
