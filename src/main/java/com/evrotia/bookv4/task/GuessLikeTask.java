/*
 * Runs the older "guess you like" request as a BaseTask: doInBackground calls load, and
 * onPostExecute passes its return to deliverResult, which posts it to the handler as message 1001.
 * load reads a per-user cache key, posts any cached copy at once, then builds a signed parameter
 * map from device values captured in the constructor and calls BookRequest. parseResult reads an
 * isNew flag plus a single hot book and a like list, and skips the lists when isNew is 1. A
 * missing, failed or incomplete response falls back to the cached JSON.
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
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 猜你喜欢
 */
public class GuessLikeTask extends BaseTask {
    private Handler handler;
    private AppEnvironment appInfo;
    private int versionCode;
    private String androidId;
    private String deviceId;
    private String deviceModel;
    private int appId;
    private String systemVersion;
    /**
     * Captured once at construction, so a later change in connectivity is not seen by load.
     */
    private boolean networkConnected;
    private UserSession cache = UserSession.getInstance();
    private Gson gson = new GsonBuilder().create();

    /**
     * Device and app values are read once here and never refreshed. Each field keeps the getter
     * assigned to it, and the request keys below are chosen by field. For example, appId
     * holds getAppId() and is sent as pidKey.
     */
    public GuessLikeTask(Context context, Handler handler) {
        this.handler = handler;
        appInfo = AppEnvironment.getInstance();
        versionCode = appInfo.getPackageInfo2().versionCode;
        androidId = appInfo.getAndroidId(0);
        deviceId = appInfo.getDeviceId2();
        deviceModel = appInfo.getDeviceModel();
        appId = appInfo.getAppId();
        systemVersion = appInfo.getSystemVersion();
        networkConnected = appInfo.isNetworkConnected();

    }

    private BookRecommendations loadFromCache(String cacheKey) {
        String logCache = cache.get(cacheKey);
        return parseResult(logCache);
    }

    /**
     * 将字符串结果解析成推荐实体对象
     */
    private BookRecommendations parseResult(String content) {
        // Null for null or empty input and for any parse error; a missing "isNew", "hot" or "like"
        // key discards the whole result rather than leaving one part empty.
        BookRecommendations rs = null;
        if (content != null && !content.equals("")) {
            try {

                JSONObject jsonObject = new JSONObject(content);
                rs = new BookRecommendations();
                rs.isNew = jsonObject.getInt("isNew");
                // An isNew of 1 returns at once with hot and like left null, and load treats that
                // as a complete answer worth caching.
                if (rs.isNew == 1) {
                    return rs;
                }
                Type type = new HotBookTypeToken(this).getType();

                String hot = jsonObject.getString("hot").toString();
                rs.hot = gson.fromJson(hot, type);

                Type type1 = new LikeBookListTypeToken(this).getType();
                String likes = jsonObject.getString("like").toString();
                rs.like = gson.fromJson(likes, type1);
            } catch (Exception e) {
                e.printStackTrace();
                rs = null;
            }
        }
        return rs;
    }

    /**
     * Example: load("u1", "42") uses key "boutique_guess_like_u1" and bookid 42; without a
     * non-empty first argument the key ends in "tourist".
     */
    protected BookRecommendations load(String... params) {
        String cacheKey = null;
        if (params != null && params.length > 0 && !StringUtils.isEmpty(params[0])) {

            cacheKey = "boutique_guess_like_" + params[0]; // 带用户名的key

        } else {
            cacheKey = "boutique_guess_like_" + "tourist";
        }
        String guessLike = cache.get(cacheKey);
        // The cached copy is posted before any request so the screen can show it; the final result
        // is posted later by deliverResult with the same code.
        if (!StringUtils.isEmpty(guessLike)) {
            handler.obtainMessage(1001, parseResult(guessLike))
                    .sendToTarget();
        }

        if (!networkConnected) {
            handler.obtainMessage(1001, parseResult(guessLike))
                    .sendToTarget();
        }
        ApiResponse rsp = null;
        HashUtil hu = new HashUtil();
        // The pass value hashes android id, app id, device id, model and a constant suffix joined
        // in that order; changing the order or any field changes the signature.
        String result = hu.hash(androidId + appId + deviceId + deviceModel + "SIGN_KEY_PLACEHOLDER");
        Map<String, Object> params2 = new HashMap<String, Object>();
        params2.put(ApiConstants.passKey, result);
        params2.put(ApiConstants.pidKey, appId);
        params2.put(ApiConstants.midKey, androidId);
        params2.put(ApiConstants.imeiKey, deviceId);
        params2.put(ApiConstants.versionCodeKey, versionCode);
        // Values needing URL encoding are added in this try; if params has fewer than two entries
        // the first put throws and the model, system version and ggid are all omitted.
        try {
            params2.put("bookid", params[1]);
            params2.put(ApiConstants.mVerKey, URLEncoder.encode(deviceModel, "utf-8"));
            params2.put(ApiConstants.sVerKey, URLEncoder.encode(systemVersion, "utf-8"));
            params2.put("ggid", URLEncoder.encode(cache.get("ggid"), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            rsp = BookRequest.getRequest(ApiConstants.guessYouLikePath, params2, true, false);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        if (rsp == null) { // 请求无数据，则加载缓存
            return loadFromCache(cacheKey);
        } else {
            // A failed or empty response is handled like a missing one and returns the cached
            // parse.
            if (rsp.Success && rsp.Content != null && !rsp.Content.equals("")) {
                BookRecommendations rs = null;
                try {
                    rs = parseResult(rsp.Content);
                    // Only a response that parses with a hot book and likes is written to the cache.
                    // Otherwise, the cached copy is parsed instead.
                    if (rs != null && (rs.isNew == 1 || (rs.hot != null && rs.like != null && !rs.like.isEmpty()))) {
                        try {
                            cache.put(cacheKey, rsp.Content);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (rs == null || rs.hot == null || rs.like == null || rs.like.isEmpty()) {
                        Log.i("guess", "报错依然执行错误");
                        rs = parseResult(cache.get(cacheKey));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // rs is the network parse, the cached parse, or null; onPostExecute then delivers
                // it.
                return rs;
            } else {
                return loadFromCache(cacheKey);
            }
        }
    }

    /**
     * super.onPostExecute runs first, then the result, possibly null, goes to the handler as
     * message 1001, the same code used for the early cached copies.
     */
    protected void deliverResult(BookRecommendations like) {
        super.onPostExecute(like);
        handler.obtainMessage(1001, like).sendToTarget();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds only when the task was started with a String array.
        return load((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((BookRecommendations) result);
    }
}
