/*
 * Loads the published-books list and delivers it through an Android Handler as code 1010 messages.
 * The constructor copies device and app values, then loadPublicBooks parses and posts any cached
 * JSON. When online with an expired cache, it fetches a fresh list from the publish path and
 * stores the raw response. The constructor then posts the method's result, either the fresh list
 * or null.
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
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicBookLoader {
	private Handler handler;
	private AppEnvironment appInfo;
	private UserSession cache = UserSession.getInstance();
	private Gson gson = new GsonBuilder().create();
	
	/**
	 * These device and app values are copied once in the constructor and reused for the signature
	 * and request parameters.
	 */
	private int versionCode;
	private String androidId;
	private String deviceId;
	private String deviceModel;
	private int appId;
	private String systemVersion;
	private boolean networkConnected;
	
	public PublicBookLoader(Context context, Handler handler) {
		this.handler = handler;
		appInfo = AppEnvironment.getInstance();
		versionCode = appInfo.getPackageInfo2().versionCode;
		androidId = appInfo.getAndroidId(0);
		deviceId = appInfo.getDeviceId2();
		deviceModel = appInfo.getDeviceModel();
		appId = appInfo.getAppId();
		systemVersion = appInfo.getSystemVersion();
		
		// Network state is read once. It governs both the offline code 10023 and whether a refresh
		// is attempted.
		networkConnected = appInfo.isNetworkConnected();
		
		// This depends on the fields above being set. The request runs inside this call, so
		// construction blocks until it returns.
		List<BookInfo> p_books = loadPublicBooks();
		// Posts code 1010 again. The payload is null when no refresh produced content, even if a
		// cached list was already posted.
		publishPublicBooks(p_books);
	}
	
	// Publishes the cached list first, then refreshes from the network when the cache has expired.
	private List<BookInfo> loadPublicBooks(){
		List<BookInfo> books = null;
		String json = cache.read("boutique_public_3.2");
		if(!StringUtils.isEmpty(json)) {
			try {
				Type type = new PublicCacheType(this).getType();
				// A parse failure is caught and logged, so no cached message is posted and books
				// stays null.
				books = gson.fromJson(json, type);
				handler.obtainMessage(1010, books).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Code 10023 with no payload is sent only when nothing is cached and the device is
			// offline.
			if(!networkConnected)
				handler.obtainMessage(10023, null).sendToTarget();
		}
		
		// The refresh runs only when online and isExpired reports the key stale for the limit 120.
		// Otherwise the method returns null.
		if (networkConnected && cache.isExpired("boutique_public_3.2", 120)) {
			// request signature
			String passKey = new HashUtil().hash(androidId + appId + deviceId + deviceModel + "API_SALT_PLACEHOLDER");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(ApiConstants.passKey, passKey);
			params.put(ApiConstants.pidKey, appId);
			params.put(ApiConstants.midKey, androidId);
			params.put(ApiConstants.imeiKey, deviceId);
			params.put(ApiConstants.versionCodeKey, versionCode);
			try {
				// Encoding turns "Pixel 7" into "Pixel+7". If it throws, both encoded parameters
				// are left out and the request proceeds.
				params.put(ApiConstants.mVerKey, URLEncoder.encode(deviceModel, "utf-8"));
				params.put(ApiConstants.sVerKey, URLEncoder.encode(systemVersion, "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			ApiResponse response = null;
			try {
				// An ApiException is logged and leaves response null, so the method ends with
				// null.
				response = BookRequest.getRequest(ApiConstants.publishBookPath, params, true, false);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			
			if(response != null){
				if(response.Success){
					if(response.Content != null && !response.Content.equals("")){
						try {
							Type type = new PublicNetType(this).getType();
							// If parsing throws, books keeps the cached parse result, or null.
							books = gson.fromJson(response.Content, type);
						} catch (Exception e) {
							try {
								e.printStackTrace();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
						try {
							// The raw content is saved regardless of what the parse gave,
							// including an empty list. A failed save is only logged.
							cache.save("boutique_public_3.2", response.Content);
						} catch (IOException e) {
							e.printStackTrace();
						}
						return books;
					}
				}else{
					System.out.println("出版专区-->"+response.ErrorMsg);
				}
			}
		}
		return null;
	}

	private void publishPublicBooks(List<BookInfo> books){
		// Sends the list under code 1010. A null list is posted as it is.
		handler.obtainMessage(1010, books).sendToTarget();
	}
}
