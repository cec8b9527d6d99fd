/*
 * Loads "guess you like" recommendations for a user key, using a cached JSON string in UserSession
 * or a network request through BookRequest. load picks the cache key, then either delivers the
 * parsed cache or requests fresh data, and parseResult turns either source into a
 * BookRecommendations with history and collect lists. Every result, including null, reaches the
 * caller as handler message 18, and load runs synchronously on whatever thread calls it. With
 * forceRefresh, a cached copy can be sent first and the network result sent after it.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookRecommendations;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.api.BookRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class GuessLikeLoader {
    private final static String TAG = GuessLikeLoader.class.getSimpleName();
    /**
     * When true, load still makes the request even if a cached copy exists, and the cached copy
     * goes out first as an early message.
     */
    private boolean forceRefresh = false;
    private Handler handler;
    private UserSession cache = UserSession.getInstance();
    private Gson gson = new GsonBuilder().create();

    public GuessLikeLoader(Context context, Handler handler, boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        this.handler = handler;
    }

    /**
     * Whatever string is stored under the key goes through parseResult, so a null or empty value
     * yields null.
     */
    private BookRecommendations loadFromCache(String cacheKey) {
        String logCache = cache.get(cacheKey);
        return parseResult(logCache);
    }

    /**
     * 将字符串结果解析成推荐实体对象
     */
    private BookRecommendations parseResult(String content) {
        // Stays null for null or empty input and for a string that is not a JSON object; once the
        // object parses, an instance is returned even if both lists fail.
        BookRecommendations rs = null;
        if (content != null && !content.equals("")) {
            try {

                JSONObject jsonObject = new JSONObject(content);
                rs = new BookRecommendations();
                Type type = new GuessHistoryTypeToken(this).getType();

                // Each section is parsed in its own try so a bad history value does not stop
                // collect from being read; the literal "no_data" leaves that list null.
                if (jsonObject.has("history")) {
                    try {
                        String history = jsonObject.getString("history").toString();
                        if (!"no_data".equals(history)) {
                            rs.record_like = gson.fromJson(history, type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                Type type1 = new GuessCollectTypeToken(this).getType();

                if (jsonObject.has("collect")) {
                    try {
                        String collect = jsonObject.getString("collect").toString();
                        if (!"no_data".equals(collect)) {
                            rs.collect_like = gson.fromJson(collect, type1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rs;
    }

    protected void deliverResult(BookRecommendations like) {
        handler.obtainMessage(18, like).sendToTarget();
    }

    /**
     * params[0] selects the per-user cache key and params[1] is sent as bookid. Example:
     * load("u1", "42") reads and writes "boutique_guess_like_3_2_u1", while a null or empty first
     * argument uses "boutique_guess_like_3_2_tourist".
     */
    public void load(String... params) {
        AppLog.debug(TAG, "doInBackground");
        String cacheKey = null;
        if (params != null && params.length > 0 && !StringUtils.isEmpty(params[0])) {

            cacheKey = "boutique_guess_like_3_2_" + params[0]; // 带用户名的key

        } else {
            cacheKey = "boutique_guess_like_3_2_" + "tourist";
        }
        String guessLike = cache.get(cacheKey);
        // A cache hit without forceRefresh delivers the parsed cache and makes no request.
        if (!StringUtils.isEmpty(guessLike) && !forceRefresh) {
            deliverResult(parseResult(guessLike));
        } else {
            // 缓存读取
            if (!StringUtils.isEmpty(guessLike)) {
                // With forceRefresh, the cached copy is posted before the request so the screen
                // has data while waiting; a second message 18 follows below.
                handler.obtainMessage(18, parseResult(guessLike))
                        .sendToTarget();
            }
            // Common parameters come from ApiRequest, unlike GuessLikeTask, which builds its own
            // signed map.
            Map<String, Object> params2 = ApiRequest.buildCommonParams();
            ApiResponse rps = null;
            try {
                // If params has fewer than two entries, this put throws and the catch skips it, so
                // both bookid and ggid are left out of the request.
                params2.put("bookid", params[1]);
                params2.put("ggid", URLEncoder.encode(cache.get("ggid"), "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                rps = BookRequest.getRequest(ApiConstants.guessYouLikeNewPath, params2, true, false);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            if (rps == null) {// 请求无数据，则加载缓存
                deliverResult(loadFromCache(cacheKey));
            } else {
                // A failed or empty response falls back to the cache just as a missing response
                // does, so the caller gets the last stored result.
                if (rps.Success && rps.Content != null && !rps.Content.equals("")) {
                    BookRecommendations rs = null;
                    try {
                        rs = parseResult(rps.Content);
                        // A response whose history and collect are both null or empty is not
                        // stored; the cached copy is delivered instead, so an empty answer never
                        // overwrites a good cache.
                        if (rs == null
                                || ((rs.record_like == null || rs.record_like.isEmpty()) && (rs.collect_like == null || rs.collect_like
                                        .isEmpty()))) {
                            Log.i("guess", "报错依然执行错误");
                            deliverResult(parseResult(cache.get(cacheKey)));
                            return;
                        }
                        if (rs != null) {
                            try {
                                // The raw response text is stored under the per-user key, so the
                                // next call without forceRefresh parses exactly this content.
                                cache.put(cacheKey, rps.Content);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        deliverResult(rs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        deliverResult(rs);
                    }
                } else {
                    deliverResult(loadFromCache(cacheKey));
                }
            }
        }
    }
}
