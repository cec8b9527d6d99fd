/*
 * Loads one page of a user's topic list as a BaseTask, posting a cached page at once and
 * refreshing it from the network when the cache is empty or expired. The cache key combines ggid,
 * page number and page size, so each page is stored separately. loadedFromNetwork is set in
 * loadTopicList and cleared in deliverResult, and tells the handler whether the final message
 * carries fresh data. Every message uses code 10012.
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

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class TopicListTask extends BaseTask {

    private Handler handler;
    private String ggid;
    private int pageNum;
    private int pageSize;
    private boolean loadedFromNetwork = false;

    public TopicListTask(Context context, Handler handler, String ggid, int pageNum, int pageSize) {
        this.handler = handler;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.ggid = ggid;
    }

    protected List<TopicPost> loadTopicList(Object... params) {
        List<TopicPost> rs = null;
        // Example: ggid "g1", page 2 and size 20 give "index_topics_list_g1_2_20".
        String cacheKey = "index_topics_list_" + ggid + "_" + pageNum + "_" + pageSize;
        UserSession cache = UserSession.getInstance();
        Gson gson = new Gson();
        String cached = "";
        // Reading and parsing the cache is wrapped so a corrupt entry is only logged and rs stays
        // null.
        try {
            cached = cache.get(cacheKey);
            if (!StringUtils.isEmpty(cached)) {
                Type type = new TopicListTypeToken(this).getType();

                rs = gson.fromJson(cached, type);
                if (rs != null) {
                    // The cached page goes out with arg1 and arg2 both 0, which sets it apart from
                    // the final message.
                    handler.obtainMessage(10012, 0, 0, rs)
                            .sendToTarget();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // A fresh cache skips the request, so loadedFromNetwork stays false and the final message
        // carries no list.
        if (StringUtils.isEmpty(cached) || cache.isExpired(cacheKey, 120)) {
            ApiResponse response = null;
            try {
                Map<String, Object> reqParams = ApiRequest.buildCommonParams();
                reqParams.put("ggid", ggid);
                reqParams.put("pn", pageNum);
                reqParams.put("ps", pageSize);
                response = BookRequest.getRequest(ApiConstants.userTopicListPath, reqParams, true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 请求失败时不返回缓存结果
            if (response == null || StringUtils.isEmpty(response.Content)) {
                return null;
            }
            try {
                Type type = new TopicListCacheTypeToken(this).getType();

                rs = new GsonBuilder().create().fromJson(response.Content, type);
                // An empty page is neither cached nor flagged as network data, so the final
                // message reports 10014 with no list.
                if (rs != null && !rs.isEmpty()) {
                    loadedFromNetwork = true;
                    cache.put(cacheKey, response.Content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rs;
    }

    protected void deliverResult(List<TopicPost> tp) {
        super.onPostExecute(tp);
        // Example: a successful refresh of page 3 posts what 10012, arg1 10013, arg2 3 with the
        // list; otherwise arg1 is 10014 and obj is null, even when rs came from the cache.
        handler.obtainMessage(10012,
                loadedFromNetwork ? 10013 : 10014,
                pageNum, loadedFromNetwork ? tp : null).sendToTarget();

        // Reset after each delivery so the flag describes only the load just finished.
        loadedFromNetwork = false;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadTopicList(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((List<TopicPost>) result);
    }
}
