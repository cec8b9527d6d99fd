/*
 * Loads one page of a topic's entries as TopicDetail items and posts them to a Handler as message
 * 10002. Offline, loadTopics parses the stored copy for that topic, page and size. Online, it
 * sends a signed request and falls back to the stored copy whenever the request fails, is
 * unsuccessful or parses to nothing. The raw JSON is stored only when it parses to a non-empty
 * list. Device, app and network values are read once in the constructor.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.TopicDetail;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicsListTask extends BaseTask {

    private Handler handler;

    private String androidId;

    private int appId;

    private int versionCode;

    private String deviceId;

    private String deviceModel;

    private String systemVersion;

    private int pageNo;

    private int pageSize;

    private String topicId;

    private com.evrotia.bookv4.common.AppEnvironment config;

    /**
     * Sampled once in the constructor, and loadTopics relies on this value instead of checking the
     * network again.
     */
    private boolean networkConnected;

    private UserSession cacheStore = UserSession.getInstance();

    private Gson gson = new GsonBuilder().create();

    public TopicsListTask(Context context, Handler handler, String topicId, int pageNo,
            int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.topicId = topicId;
        this.handler = handler;
        config = com.evrotia.bookv4.common.AppEnvironment.getInstance();
        versionCode = config.getPackageInfo2().versionCode;
        androidId = config.getAndroidId(0);
        deviceId = config.getDeviceId2();
        deviceModel = config.getDeviceModel();
        appId = config.getAppId();
        systemVersion = config.getSystemVersion();
        networkConnected = config.isNetworkConnected();
    }

    private List<TopicDetail> loadTopicsFromCache(String key) {
        String value = cacheStore.getValue(key);
        return parseTopics(value);
    }

    /**
     * Returns null for null, empty or unparseable input, so callers cannot tell a missing copy
     * from a bad one.
     */
    private List<TopicDetail> parseTopics(String value) {
        List<TopicDetail> books = null;
        if (value != null && !value.equals("")) {
            try {
                Type type = new TopicsListTypeToken(this).getType();
                books = gson.fromJson(value, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return books;
    }

    protected List<TopicDetail> loadTopics(String... params) {
        List<TopicDetail> topicList = null;

        // Topic "7", page 1, size 20 gives "book_topics_list_7_1_20", so each page and page size
        // is cached separately.
        String key = "book_topics_list_" + topicId + "_" + pageNo + "_" + pageSize;
        String value = cacheStore.getValue(key);
        if (!networkConnected) {
            return parseTopics(value);
        }
        // The signature covers only device and app values, not the topic or page.
        String hashVal = new HashUtil().hash(androidId + appId + deviceId + deviceModel + "YOUR_SIGN_SALT");
        Map<String, Object> commonParams = new HashMap<String, Object>();
        commonParams.put(ApiConstants.passKey, hashVal);
        commonParams.put(ApiConstants.pidKey, appId);
        commonParams.put(ApiConstants.midKey, androidId);
        commonParams.put(ApiConstants.imeiKey, deviceId);
        commonParams.put(ApiConstants.versionCodeKey, versionCode);

        commonParams.put("topic_id", topicId);
        commonParams.put("pn", pageNo);
        commonParams.put("ps", pageSize);

        try {
            commonParams.put(ApiConstants.mVerKey, URLEncoder.encode(deviceModel, "utf-8"));
            commonParams.put(ApiConstants.sVerKey, URLEncoder.encode(systemVersion, "utf-8"));
            commonParams.put("ggid", URLEncoder.encode(cacheStore.getValue("ggid"), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ApiResponse resp = null;
        try {
            resp = BookRequest.getRequest(ApiConstants.topicReviewPath, commonParams, true,
                    true);
        } catch (com.evrotia.bookv4.common.ApiException e) {
            e.printStackTrace();
        }
        // ApiException is swallowed, which leaves resp null and routes to the stored copy.
        if (resp == null) {
            // 请求失败时从本地缓存读取
            topicList = loadTopicsFromCache(key);
        } else {
            if (resp.Success && resp.Content != null && !resp.Content.equals("")) {
                try {
                    topicList = parseTopics(resp.Content);
                    // 列表为空时读取本地缓存
                    if (topicList == null || topicList.isEmpty()) {
                        topicList = loadTopicsFromCache(key);
                    } else {
                        try {
                            // Only a non-empty list is stored, so an empty page never overwrites a
                            // good stored copy.
                            cacheStore.putValue(key, resp.Content);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else { // 本地缓存读取
                topicList = loadTopicsFromCache(key);
            }
        }
        return topicList;
    }

    protected void deliverTopics(List<com.evrotia.bookv4.model.TopicDetail> result) {
        // The list may be null when neither the response nor the stored copy parsed, and it is
        // posted as is.
        super.onPostExecute(result);
        Message msg = handler.obtainMessage(
                10002, result);
        msg.sendToTarget();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadTopics((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverTopics((List<com.evrotia.bookv4.model.TopicDetail>) result);
    }

}
