/*
 * Loads the home hot topic as a BaseTask, posting a cached copy at once and refreshing from the
 * network when the cache is missing or expired. loadHotTopic runs in doInBackground, and its
 * return reaches the handler through onPostExecute and deliverResult as message 10011, so a stale
 * cache hit produces two messages. The raw response text is stored under "index_hot_topic" for the
 * next call.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.TopicPost;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.api.BookRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public class HotTopicTask2 extends BaseTask {
    private Handler handler;

    public HotTopicTask2(Context context, Handler handler) {
        this.handler = handler;
    }

    protected TopicPost loadHotTopic(String... params) {
         TopicPost rs = null;
        UserSession cache = UserSession.getInstance();
        Gson gson = new GsonBuilder().create();
        String hotTopic = cache.get("index_hot_topic");
        if (!StringUtils.isEmpty(hotTopic)) {
            Type type = new HotTopicTypeToken(this).getType();

            rs = gson.fromJson(hotTopic, type);
            if (rs != null) {
                handler.obtainMessage(10011, rs).sendToTarget();
            }

        }
        // Example: with an expiry argument of 120 and a stale entry, the cached post was already
        // posted above and a request still follows; a fresh entry skips the request and the cached
        // post is returned.
        if (StringUtils.isEmpty(hotTopic) || cache.isExpired("index_hot_topic", 120)) {
            ApiResponse response = null;
            try {
                Map<String, Object> reqParams = ApiRequest.buildCommonParams();
                response = BookRequest.getRequest(ApiConstants.hotTopicAllPath, reqParams, true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 请求失败时不返回缓存结果
            if (response == null || StringUtils.isEmpty(response.Content)) {
                // Returning null still goes through deliverResult, so the handler receives a null
                // message after any cached one.
                return null;
            }
            try {
                Type type = new HotTopicCacheTypeToken(this).getType();

                // If this parse throws, rs keeps the cached post, if any, and the response text is
                // still stored below.
                rs = new GsonBuilder().create().fromJson(response.Content, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                cache.put("index_hot_topic", response.Content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return rs;
    }

    protected void deliverResult(TopicPost tp) {
        super.onPostExecute(tp);
        handler.obtainMessage(10011, tp).sendToTarget();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadHotTopic((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((TopicPost) result);
    }
}
