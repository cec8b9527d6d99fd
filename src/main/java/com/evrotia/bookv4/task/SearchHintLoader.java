/*
 * Produces search suggestions (book names) from hot-key JSON, which is stored in UserSession under
 * "BookSearchHotKey" and refreshed from the search hot-key endpoint. loadSearchHints posts any
 * stored names at once as message 1000, then calls fetchSearchHints with values captured in the
 * constructor. It passes the result to deliverSearchHints, which sends 1000 with the list, or 2000
 * when the list is null or empty. Every path reads JSON with a "data" array whose items carry
 * hvalue.BookName.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHintLoader {
    private Handler handler;

    private AppEnvironment config;

    private int appVersionCode;

    private String androidId;

    private int appId;

    private boolean networkConnected;

    /**
     * Network state and device values are captured once here, so a loader built while offline
     * keeps passing networkConnected false to fetchSearchHints.
     */
    public SearchHintLoader(Handler handler) {
        config = AppEnvironment.getInstance();
        appVersionCode = config.getPackageInfo2().versionCode;
        androidId = config.getAndroidId(0);
        appId = config.getAppId();
        networkConnected = config.isNetworkConnected();
        this.handler = handler;
    }

    /**
     * 获取搜索提示，先读缓存，无缓存时请求网络
     */
    public List<String> fetchSearchHints(int appVersionCode, boolean networkConnected,
            String androidId, int appId) {
        // result stays null unless a network request succeeds with content, so a caller with no
        // usable stored copy and no successful request gets null.
        List<String> result = null;
        String content = null;
        List<String> hint = new ArrayList<String>();
        UserSession cache = UserSession.getInstance();
        // Offline, the stored copy is used whatever its age; online, it is used only while
        // isExpired returns false, so an expired copy forces a request.
        if (!networkConnected) {
            try {
                content = cache.getValue("BookSearchHotKey");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            String key = "BookSearchHotKey";
            // Starts true, so if isExpired throws, content stays null and the network path runs.
            boolean hasCache = true;

            try {
                hasCache = cache.isExpired(key, 120);
                // 缓存未过期时读取缓存，不执行查询
                if (!hasCache) {
                    content = cache.getValue("BookSearchHotKey");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (!StringUtils.isEmpty(content)) {
            try {
                // For {"data":[{"hvalue":{"BookName":"A"}}]} the loop yields ["A"]. A missing key
                // throws JSONException, and the method falls through to the network request.
                JSONObject jsonObject = new JSONObject(content);
                JSONArray array = new JSONArray(jsonObject.get("data").toString());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    object = object.getJSONObject("hvalue");
                    String single = object.getString("BookName");
                    hint.add(single);
                }
                if (hint != null) {
                    return hint;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This checks live availability, not the networkConnected argument.
        if (AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
            // The fixed lid string is signed together with the device id, app id and saltSuffix
            // and is also sent as lidKey, so the two must stay identical.
            String hashVal = new HashUtil().hash("0-3-1439-1880-1884" + androidId
                    + appId + ApiConstants.saltSuffix);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(ApiConstants.passKey, hashVal);
            params.put(ApiConstants.pidKey, appId);
            params.put(ApiConstants.midKey, androidId);
            params.put(ApiConstants.lidKey, "0-3-1439-1880-1884");
            ApiResponse apiRet = null;
            try {
                apiRet = BookRequest.getRequest(ApiConstants.searchHotKeyPath, params, true, false);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            if (apiRet != null) {
                if (apiRet.Success && apiRet.Content != null
                        && !apiRet.Content.equals("")) {
                    // result is the same list object as hint, so parsed names are appended to it.
                    result = hint;
                    try {
                        JSONObject jsonObject = new JSONObject(apiRet.Content);
                        JSONArray array = new JSONArray(jsonObject.get("data")
                                .toString());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            object = object.getJSONObject("hvalue");
                            String single = object.getString("BookName");
                            result.add(single);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw response replaces the stored copy even when the parsing above threw.
                    try {
                        cache.putValue("BookSearchHotKey",
                                apiRet.Content);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    protected void deliverSearchHints(List<String> result) {
        // 2000 signals that there are no hints and is sent for both a null and an empty list.
        if (result == null || result.isEmpty()) {
            handler.sendEmptyMessage(2000);
        } else {
            Message msg = handler.obtainMessage(1000, result);
            msg.sendToTarget();
        }
    }

    public void loadSearchHints(Void... params) {
        List<String> hint = new ArrayList<String>();
        String content = null;
        UserSession cache = UserSession.getInstance();
        try {
            // The stored copy is read regardless of its age, so old hints show while
            // fetchSearchHints runs.
            content = cache.getValue("BookSearchHotKey");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray array = new JSONArray(jsonObject.get("data").toString());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    object = object.getJSONObject("hvalue");
                    String single = object.getString("BookName");
                    hint.add(single);
                }
                if (hint != null) {
                    Message msg = handler.obtainMessage(1000, hint);
                    msg.sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The handler can receive 1000 twice: once from the stored copy above, and again here.
        // While that copy has not expired, fetchSearchHints returns the same names from it.
        List<String> results = fetchSearchHints(appVersionCode, networkConnected, androidId, appId);
        // 结果不能为空，为空不做显示处理
        deliverSearchHints(results);
    }
}
