/*
 * Queries ApiConstants.unReadMsgCountPath with the ggid held in UserSession and posts the returned
 * Content to the Handler as message 37. The ggid is URL-encoded as UTF-8 before use. An empty ggid
 * skips the request and returns "1". Any exception is printed and yields null.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.net.URLEncoder;
import java.util.Map;

public class GgidQueryTask extends BaseTask {
    private Handler handler;

    private UserSession cache = UserSession.getInstance();

    public GgidQueryTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryGgid((Void[]) params);
    }

    protected String queryGgid(Void... params) {
        String result = null;
        try {
            // A null ggid makes URLEncoder.encode throw NullPointerException; the catch below
            // turns that into a null result, not "1".
            String ggid = URLEncoder.encode(cache.get("ggid"), "utf-8");
            if (ggid != null && !"".equals(ggid)) {
                Map<String, Object> requestParams = ApiRequest.buildCommonParams();
                requestParams.put("ggid", ggid);
                ApiResponse res = ApiRequest.requestWithCache(ApiConstants.unReadMsgCountPath,
                        requestParams, false, null);
                if (res != null) {
                    result = res.Content;
                }
            } else {
                // Only an empty ggid reaches here, returning "1" without any request; callers get
                // a different value than for a missing ggid.
                return "1";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        postResult((String) result);
    }

    protected void postResult(String result) {
        super.onPostExecute(result);
        handler.obtainMessage(37, result).sendToTarget();
    }
}
