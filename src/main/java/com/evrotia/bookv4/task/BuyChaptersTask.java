/*
 * Sends a purchase request for a number of chapters of one book and posts the server response to
 * the Handler as message 10001. doInBackground expects two Integers, the book id and then the
 * count. It adds the ggid read from the shared UserSession, and onPostExecute posts the response,
 * which may be null, unchanged.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.util.Map;

public class BuyChaptersTask extends BaseTask {
    private Handler handler;

    private UserSession cache = UserSession.getInstance();

    public BuyChaptersTask(Context c, Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The array passed in must have runtime type Integer[], otherwise this cast throws
        // ClassCastException.
        return buyChapters((Integer[]) params);
    }

    protected ApiResponse buyChapters(Integer... params) {
        Map<String, Object> requestParams = ApiRequest.buildCommonParams();
        // params[0] is the book id and params[1] the chapter count; fewer than two values throws
        // ArrayIndexOutOfBoundsException.
        requestParams.put("bookid", params[0]);
        requestParams.put("num", params[1]);
        requestParams.put("ggid", cache.get("ggid"));

        ApiResponse res = ApiRequest.requestWithCacheLenient(ApiConstants.vipRecommendPath,
                requestParams, false, null);

        return res;
    }

    @Override
    protected void onPostExecute(Object result) {
        postResult((ApiResponse) result);
    }

    protected void postResult(ApiResponse result) {
        super.onPostExecute(result);
        handler.obtainMessage(10001, result).sendToTarget();
    }

}
