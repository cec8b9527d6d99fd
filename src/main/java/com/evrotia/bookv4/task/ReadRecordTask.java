/*
 * Reports the book and chapter being read to bookHistorySetPath, together with the ggid from
 * UserSession, and returns nothing. submitReadRecord takes the book id and then the chapter id as
 * strings. Unlike the other tasks it builds a plain HashMap instead of calling
 * ApiRequest.buildCommonParams, and it posts no Handler message. Failures only produce a debug
 * log.
 */
package com.evrotia.bookv4.task;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.util.HashMap;
import java.util.Map;

public class ReadRecordTask extends BaseTask {

    private static final String TAG = ReadRecordTask.class.getSimpleName();
    private UserSession cache = UserSession.getInstance();

    @Override
    protected Object doInBackground(Object[] params) {
        return submitReadRecord((String[]) params);
    }

    protected Void submitReadRecord(String... params) {
        String bookid = params[0];
        String chapterid = params[1];
        Map<String, Object> requestParams = new HashMap<String, Object>();
        requestParams.put("ggid", cache.get("ggid"));
        requestParams.put("bookid", bookid);
        requestParams.put("menuid", chapterid);
        ApiResponse res = ApiRequest.requestWithCache(ApiConstants.bookHistorySetPath,
                requestParams, false, null);
        // A null response is silently ignored; only a response that failed or came back empty logs
        // its ErrorMsg.
        if (res != null && (!res.Success || res.Content == null || res.Content.equals(""))) {
            AppLog.debug(TAG, res.ErrorMsg);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        postResult((Void) result);
    }

    protected void postResult(Void result) {
        super.onPostExecute(result);
        AppLog.debug(TAG, "阅读记录");
    }

}
