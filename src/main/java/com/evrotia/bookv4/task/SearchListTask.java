/*
 * Runs one keyword search for one page against the search endpoint and posts the result list to a
 * Handler as message 1002. The constructor records page, size, keyword, transcoding value and
 * total count, and reads device and app values from AppEnvironment. searchBooks signs the page
 * values, sends the request through requestWithCache and stores the raw response under a single
 * key shared by all keywords and pages.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookSummary;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchListTask {
    private Handler handler;

    private UserSession cacheStore = UserSession.getInstance();

    private int pageNo;

    private int pageSize;

    private int appVersionCode;

    private int totalCount;

    private String keyword;

    private String androidId;

    private int appId;

    private String deviceId;

    private String transcoding;

    private AppEnvironment config;

    public SearchListTask(Handler handler, int currentPage, int pageSize,
            String keyWord, String transcoding, int totalCount) {
        this.pageNo = currentPage;
        this.pageSize = pageSize;
        this.keyword = keyWord;
        this.handler = handler;
        this.transcoding = transcoding;
        this.totalCount = totalCount;

        config = AppEnvironment.getInstance();
        appVersionCode = config.getPackageInfo2().versionCode;
        androidId = config.getAndroidId(0);
        appId = config.getAppId();
        deviceId = config.getDeviceId2();

    }

    protected void deliverSearchResults(List<BookSummary> result) {
        Message msg = handler.obtainMessage(1002, result);
        msg.sendToTarget();
    }

    public void searchBooks(Void... params) {
        List<BookSummary> books = null;
        books = new ArrayList<BookSummary>();
        Gson gson = new GsonBuilder().create();

        // Signed as "0" + pageNo + pageSize + androidId + appId + salt, e.g. page 2, size 20
        // gives "0220..." This must match the pn and ps params.
        String hashVal = new HashUtil().hash("0" + pageNo + Integer.toString(pageSize)
                + androidId + Integer.toString(appId) + ApiConstants.saltSuffix);
        Map<String, Object> commonParma = new HashMap<String, Object>();
        // Stays empty if encoding throws, and the request then carries an empty key.
        String keys = "";
        try {
            keys = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        commonParma.put("key", keys);
        commonParma.put("type", 0);
        commonParma.put("tCount", totalCount);
        commonParma.put(ApiConstants.pnKey, pageNo);
        commonParma.put(ApiConstants.psKey, pageSize);
        commonParma.put(ApiConstants.passKey, hashVal);
        commonParma.put(ApiConstants.pidKey, appId);
        commonParma.put(ApiConstants.midKey, androidId);
        commonParma.put(ApiConstants.imeiKey, deviceId);
        commonParma.put("trancoding", transcoding);
        commonParma.put(ApiConstants.versionCodeKey, appVersionCode);

        ApiResponse apiRet = ApiRequest.requestWithCache(ApiConstants.searchPath,
                commonParma, true, "search_list_searchkey");
        // A null response is posted as a null list.
        if (apiRet == null) {
            deliverSearchResults(null);
        } else {
            // If parsing throws, books remains the empty list created above, so the handler
            // receives an empty list rather than null.
            try {

                Type type = new SearchListTypeToken(this).getType();
                books = gson.fromJson(apiRet.Content,
                        type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored even when parsing failed. Every search overwrites this same entry, which is
            // also the cache key given to requestWithCache.
            try {
                cacheStore.putValue("search_list_searchkey",
                        apiRet.Content);
            } catch (IOException e) {
                e.printStackTrace();
            }
            deliverSearchResults(books);
        }

    }

}
