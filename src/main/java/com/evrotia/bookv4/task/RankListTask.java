/*
 * Loads one page of a book ranking and caches the raw JSON in UserSession under a key built from
 * all four request values. fetchRank tries the cache first, and goes to the server when the entry
 * is missing, expired or unparsable. It falls back to readCachedRank when the network is down or
 * the request fails. The list, or null, goes to the Handler as message 1001.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class RankListTask extends BaseTask {
    private Handler handler;

    private Gson gson = new GsonBuilder().create();

    private UserSession cache = UserSession.getInstance();

    public RankListTask(Context c, Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchRank((Integer[]) params);
    }

    protected List<BookInfo> fetchRank(Integer... params) {
        // Four Integers are required. For example, arguments 1, 2, 3, 20 give "rank_1_2_3_20", so
        // each type, sort, page and size combination has its own entry.
        String key = "rank_" + params[0] + "_" + params[1] + "_" + params[2] + "_" + params[3];
        String content = null;
        List<BookInfo> result = null;
        try {
            // Offline, the cached value is used whatever its age; online, it is used only when
            // isExpired(key, 1440) is false.
            if (!AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
                content = cache.get(key);
            } else {
                if (cache.isExpired(key, 1440)) {
                    content = null;
                } else {
                    content = cache.get(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A cached string that fails to parse falls through to the network path instead of
        // returning.
        if (!StringUtils.isEmpty(content)) {
            try {
                Type type = new RankListTypeToken(this).getType();
                result = gson.fromJson(content, type);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Offline at this point means the cached entry was empty or did not parse, so
        // readCachedRank rereads that same entry.
        if (!AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
            return readCachedRank(key);
        }
        Map<String, Object> requestParams = ApiRequest.buildCommonParams();
        requestParams.put("type", params[0]);
        requestParams.put("sort", params[1]);
        requestParams.put("pn", params[2]);
        requestParams.put("ps", params[3]);
        ApiResponse res = null;
        try {
            res = BookRequest.getRequest(ApiConstants.rankBookStorePath, requestParams, true, false);
        } catch (ApiException e1) {
            e1.printStackTrace();
        }
        if (res == null) {
            return readCachedRank(key);
        } else {
            // A response is usable only when it succeeded and has non-empty Content. The Content
            // is stored even if Gson fails on it, so the cache can hold a string that the next
            // cache read cannot parse.
            if (res.Success && res.Content != null && !res.Content.equals("")) {
                content = res.Content;
                try {
                    Type type = new RankCacheTypeToken(this).getType();
                    result = gson.fromJson(content, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    cache.put(key, content);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                if (!res.Success) {
                    System.out.println("排行榜数据错误-->" + res.ErrorMsg);
                }
                // readCachedRank reads the cache only while offline, so an online failure here
                // usually yields null.
                return readCachedRank(key);
            }
        }
        return result;
    }

    /**
     * Looks in the cache only when the network is unavailable at the moment it runs; otherwise
     * content stays empty and the result is null.
     */
    private List<BookInfo> readCachedRank(String key) {
        List<BookInfo> result = null;
        String content = "";
        try {
            if (!AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
                content = cache.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(content)) {
            try {
                Type type = new RankFallbackTypeToken(this).getType();
                result = gson.fromJson(content, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        postResult((List<BookInfo>) result);
    }

    protected void postResult(List<BookInfo> result) {
        super.onPostExecute(result);
        handler.obtainMessage(1001, result).sendToTarget();
    }
}
