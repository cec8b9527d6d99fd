/*
 * Loads the recommended book list for the current ggid in the background and hands it to a Handler
 * as message 39. doInBackground calls loadRecommendList, which prefers the network response and
 * stores its raw JSON under "recomment" in UserSession. When the request yields nothing it falls
 * back to that stored JSON, and onPostExecute forwards the list, possibly null, through
 * deliverRecommend.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.model.ApiResponse;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class RecommendBookTask extends com.evrotia.bookv4.common.BaseTask {
    private Handler handler;

    private static UserSession cacheStore = UserSession.getInstance();

    private Gson gson = new GsonBuilder().create();

    public RecommendBookTask(Handler handler) {
        this.handler = handler;
    }

    protected List<com.evrotia.bookv4.model.BookInfo> loadRecommendList(Void... params) {
        List<com.evrotia.bookv4.model.BookInfo> books = null;
        Map<String, Object> commonParams = ApiRequest.buildCommonParams();
        commonParams.put(ApiConstants.ggidKey, cacheStore.getValue("ggid"));
        // A null response means no data from the bookshelf-list endpoint. The list then comes from
        // the last stored copy, or stays null if there is none.
        ApiResponse rd = ApiRequest.requestWithCache(ApiConstants.bookselfListPath,
                commonParams, false, null);
        if (rd == null) {
            String bookInfostr = cacheStore.getValue("recomment");
            if (!com.evrotia.bookv4.common.StringUtils.isEmpty(bookInfostr)) {
                Type type = new RecommendCacheTypeToken(this).getType();
                books = gson.fromJson(bookInfostr, type);
            }
        } else {
            Type type;
            try {
                // 解析json时如果出了异常，不能缓存，
                type = new RecommendNetTypeToken(this).getType();
                books = (List<com.evrotia.bookv4.model.BookInfo>) gson.fromJson(rd.Content, type);
                cacheStore.putValue("recomment", rd.Content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return books;
    }

    protected void deliverRecommend(List<com.evrotia.bookv4.model.BookInfo> result) {
        super.onPostExecute(result);
        // The list is null when neither the network nor the stored copy gave data, so the handler
        // must accept a null obj for what 39.
        Message msg = handler.obtainMessage(39, result);
        msg.sendToTarget();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadRecommendList((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverRecommend((List<com.evrotia.bookv4.model.BookInfo>) result);
    }
}
