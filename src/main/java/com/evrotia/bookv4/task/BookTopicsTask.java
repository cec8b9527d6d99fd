/*
 * Background task that loads one page of topic posts for a book and keeps the last good response
 * as JSON in UserSession. Device and app details and the network state are read once in the
 * constructor, so a task built while offline reads only the cache. Online, fetchTopics builds a
 * hashed, URL-encoded parameter map and requests the list. It marks posts already recorded in
 * ZanStore and saves any non-empty result, falling back to the cached copy on any failure.
 * onPostExecute hands the list, which may be null, to the handler as message 10002.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.TopicPost;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookTopicsTask extends BaseTask {

	private String bookId;
	private int pageNumber;
	private int pageSize;
	
	private AppEnvironment appInfo;
	private String systemVersion;
	private String deviceModel;
	private int versionCode;
	private String androidId;
	private String deviceId;
	
	private boolean networkConnected;
	private int appId;
	
	private UserSession cache;
	private Handler handler;
	private Gson gson;
	
	public BookTopicsTask(Context context, Handler handler, String bookId, int pageNumber, int pageSize) {
		cache = UserSession.getInstance();
		gson= new GsonBuilder().create();
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		this.bookId = bookId;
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
	
	private List<TopicPost> loadCached(String key) {
		String cacheValue = cache.getString(key);
		return parseTopics(cacheValue);
	}
	
	/**
	 * Returns null for null or empty input and for JSON that Gson cannot parse; otherwise it
	 * returns the parsed list, which can be empty.
	 */
	private List<TopicPost> parseTopics(String value) {
		if (value != null && !value.equals("")) {
			List<TopicPost> result = null;
			try {
				BookTopicsTypeToken token = new BookTopicsTypeToken(this);
				Type type = token.getType();     
				result = gson.fromJson(value, type);
			} catch(Exception ex) {
				ex.printStackTrace();
				result = null;
			} 
			return result;
		}
		return null;
	}
	
	protected List<TopicPost> fetchTopics(String...params) {
		List<TopicPost> result = null;
		// Each page is cached separately: book "42", page 1, size 20 gives
		// "book_topics_list_42_1_20".
		String cacheKey = "book_topics_list_" + bookId + "_" + pageNumber + "_" + pageSize;
		String oldCache = cache.getString(cacheKey);
		if (!networkConnected) {
			result = parseTopics(oldCache);
		} else {
			// The pass key hashes the concatenated device fields plus a fixed suffix, so it
			// changes whenever any of those fields changes.
			String passKeyValue = new HashUtil().hash(androidId + appId + deviceId + deviceModel + "YOUR_API_SALT");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(ApiConstants.passKey, passKeyValue);
			map.put(ApiConstants.pidKey, appId);
			map.put(ApiConstants.midKey, androidId);
			map.put(ApiConstants.imeiKey, deviceId);
			map.put(ApiConstants.versionCodeKey, versionCode);
			map.put("bookid", bookId);
			map.put("pn", pageNumber);
			map.put("ps", pageSize);
			// If an encoding call throws, the exception is only printed, the puts after it are
			// skipped, and the request still goes out.
			try {
				map.put(ApiConstants.mVerKey, URLEncoder.encode(deviceModel, "utf-8"));
				map.put(ApiConstants.sVerKey, URLEncoder.encode(systemVersion, "utf-8"));
				map.put("ggid", URLEncoder.encode(cache.getString("ggid"), "utf-8"));
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			ApiResponse response = null;
			try {
				response = BookRequest.getAndParse(ApiConstants.bookTopicListPath, map, true, true);
			} catch(ApiException ex) {
				ex.printStackTrace();
				response = null;
			}
			// A thrown ApiException also ends up here as a null response.
			if (response == null) {// 无法获取结果，根据缓存结果展示
				result = loadCached(cacheKey);
			} else {
				if (response.Success && response.Content != null && !response.Content.equals("")) {
					try {
						result = parseTopics(response.Content);	
						// Only a non-empty list is written to the cache, so an empty page never
						// replaces an earlier good copy.
						if (result != null && !result.isEmpty()) {
							for (int i = 0; i < result.size(); i ++) {
								// The isZan flag is only raised here, for ids that ZanStore
								// already reports; other posts keep the value parsed from the
								// server.
								if (ZanStore.isZanned(result.get(i).topicId)) {
									result.get(i).isZan = true;
									ZanStore.zan(result.get(i).topicId);
								}
							}
							try {
								cache.saveString(cacheKey, response.Content);
							} catch(IOException ex) {
								ex.printStackTrace();
							}
						} else if (result == null || result.isEmpty()){
							result = loadCached(cacheKey);
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else {//查询出错，根据缓存结果展示
					result = loadCached(cacheKey);
				}
			}
		}
		return result;
	}

	/**
	 * Calls BaseTask's onPostExecute first, then posts the list as message 10002, so handler must
	 * not be null.
	 */
	protected void deliverResult(List<TopicPost> result) {
		super.onPostExecute(result);
		handler.obtainMessage(10002, result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		// The argument array must be a String[] at runtime for this cast to succeed; fetchTopics
		// does not read its parameters.
		return fetchTopics((String[]) arg0);
	}

	@Override
	protected void onPostExecute(Object value) {
		deliverResult((List<TopicPost>) value);
	}
}
