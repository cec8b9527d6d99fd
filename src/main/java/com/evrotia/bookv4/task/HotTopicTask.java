/*
 * Background task that loads one hot topic for a book and keeps the last good response in
 * UserSession under "book_hot_topic_" plus the book id. The constructor reads device details and
 * the network state once. Offline, only the cached copy is parsed. Online, a hashed parameter map
 * is sent, and the parsed topic is saved when it is non-null. A null response, a failed query or
 * an unparseable body falls back to the cache. The topic, which may be null, is posted to the
 * handler as message 10001.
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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HotTopicTask extends BaseTask {

	private String bookId;
	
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
	
	public HotTopicTask(Context context, Handler handler, String bookId) {
		cache = UserSession.getInstance();
		gson= new GsonBuilder().create();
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
	
	private TopicPost loadCached(String key) {
		String cacheValue = cache.getString(key);
		return parseTopic(cacheValue);
	}
	
	/**
	 * Null, empty or malformed JSON gives null instead of throwing.
	 */
	private TopicPost parseTopic(String value) {
		if (value != null && !value.equals("")) {
			TopicPost result = null;
			try {
				result = gson.fromJson(value, TopicPost.class);
			} catch(Exception ex) {
				ex.printStackTrace();
				result = null;
			}
			return result;
		}
		return null;
	}
	
	protected TopicPost fetchTopic(String...params) {
		TopicPost result = null;
		String cacheKey = "book_hot_topic_" + bookId;
		String oldCache = cache.getString(cacheKey);
		// Offline returns at once without touching the network or rewriting the cache.
		if (!networkConnected) {
			result = parseTopic(oldCache);
			return result;
		} 
			// Same hashed pass key as the other topic tasks; any change to a device field changes
			// it.
			String passKeyValue = new HashUtil().hash(androidId + appId + deviceId + deviceModel + "YOUR_API_SALT");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(ApiConstants.passKey, passKeyValue);
			map.put(ApiConstants.pidKey, appId);
			map.put(ApiConstants.midKey, androidId);
			map.put(ApiConstants.imeiKey, deviceId);
			map.put(ApiConstants.versionCodeKey, versionCode);
			map.put("bookid", bookId);
			// An encoding failure is only printed, and later puts in this block are skipped.
			try {
				map.put(ApiConstants.mVerKey, URLEncoder.encode(deviceModel, "utf-8"));
				map.put(ApiConstants.sVerKey, URLEncoder.encode(systemVersion, "utf-8"));
				map.put("ggid", URLEncoder.encode(cache.getString("ggid"), "utf-8"));
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			ApiResponse response = null;
			try {
				response = BookRequest.getAndParse(ApiConstants.hotTopicPath, map, true, true);
			} catch(ApiException ex) {
				ex.printStackTrace();
				response = null;
			}
			if (response == null) {// 无法获取结果，根据缓存结果展示
				result = loadCached(cacheKey);
			} else {
				if (response.Success && response.Content != null && !response.Content.equals("")) {
					try {
						result = parseTopic(response.Content);	
						// Any non-null parse is cached, so the next offline or failed call can
						// return it.
						if (result != null) {
							try {
								cache.saveString(cacheKey, response.Content);
							} catch(IOException ex) {
								ex.printStackTrace();
							}
						} else if (result == null){
							result = loadCached(cacheKey);
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				} else {//查询出错，根据缓存结果展示
					result = loadCached(cacheKey);
				}
			}
		return result;
	}

	/**
	 * Runs BaseTask's onPostExecute first, then posts message 10001, so handler must be set.
	 */
	protected void deliverTopic(TopicPost result) {
		super.onPostExecute(result);
		handler.obtainMessage(10001, result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return fetchTopic((String[]) arg0);
	}

	@Override
	protected void onPostExecute(Object value) {
		deliverTopic((TopicPost) value);
	}
}
