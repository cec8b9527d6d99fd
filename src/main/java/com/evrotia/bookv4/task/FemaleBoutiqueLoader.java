/*
 * Loads the female boutique book list for a Handler from the UserSession cache and, when online
 * and the cache is due, from the server. The constructor copies device and app details from
 * AppEnvironment, then runs the load synchronously and posts the result as message 1004. A
 * readable cached list is posted first, also as 1004, so the receiver may get two 1004 messages. A
 * successful reply replaces the cached text. A null, failed or empty reply falls back to
 * loadCachedFemaleBoutique.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FemaleBoutiqueLoader {
	private Handler handler;
	private Gson gson;
	private UserSession cache;
	private boolean networkConnected;
	private int versionCode;
	private String androidId;
	private String deviceId;
	private String deviceModel;
	private String systemVersion;
	private int appId;
	private AppEnvironment appInfo;

	public FemaleBoutiqueLoader (Context context, Handler callback) {
		this.cache = UserSession.getInstance();
		this.gson = new GsonBuilder().create();
		this.handler = callback;
		appInfo = AppEnvironment.getInstance();
		versionCode = appInfo.getPackageInfo2().versionCode;
		androidId = appInfo.getAndroidId(0);
		deviceId = appInfo.getDeviceId2();
		deviceModel = appInfo.getDeviceModel();
		systemVersion = appInfo.getSystemVersion();
		appId = appInfo.getAppId();
		networkConnected = appInfo.isNetworkConnected();
		// Runs on the constructing thread; the fields above must be set first because the load
		// reads them.
		deliverFemaleBoutique(loadFemaleBoutique());
	}

	@SuppressWarnings("unchecked")
	private List<BookInfo> loadFemaleBoutique() {
		// Stays null when no refresh runs, so the final 1004 message carries null even if a cached
		// list was posted.
		List<BookInfo> ripples = null;
		List<BookInfo> cachedRipples = null;
		ApiResponse response; 
		//check the caches exists first
		String cachedSession = cache.get("boutique_female_3.2");
		if (!StringUtils.isEmpty(cachedSession)) {
			try {  
				Type type = new FemaleBoutiqueCacheType().getType();
				cachedRipples = (List<BookInfo>) gson.fromJson(cachedSession, type);
				//call back with the cached data first
				handler.obtainMessage(1004, cachedRipples).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {  
			// With an empty cache while offline, 10023 is posted, no request is made, and null is
			// returned.
			if (!networkConnected) {
				handler.obtainMessage(10023, null).sendToTarget();
			}
		}
		//update the caches : if the caches exceed the refresh-time limit 
		if (networkConnected) 
		{
			// A request is made only when UserSession reports the key due for refresh under limit
			// 120.
			if (cache.needsRefresh("boutique_female_3.2", 120))
			{
				HashUtil hasher = new HashUtil();
				// The password hashes the concatenated device fields plus a fixed suffix, so it
				// changes whenever any of those fields changes.
				String pswd = hasher.hash(this.androidId + this.appId + this.deviceId + this.deviceModel + "3gbook");
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(ApiConstants.passKey, pswd);
				params.put(ApiConstants.pidKey, this.appId);
				params.put(ApiConstants.midKey, this.androidId);
				params.put(ApiConstants.imeiKey, this.deviceId);
				params.put(ApiConstants.versionCodeKey, this.versionCode);

				try {
					params.put(ApiConstants.mVerKey, URLEncoder.encode(this.deviceModel,"utf-8"));
					params.put(ApiConstants.sVerKey, URLEncoder.encode(this.systemVersion,"utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				try {
					response  = BookRequest.getRequest(ApiConstants.girlRecommendPath, params, true, false); 
				} catch (ApiException e) { 
					e.printStackTrace();
					// A request error is handled the same way as a null response.
					response = null;
				}
				if (response == null) {
					// This branch runs only while networkConnected is true, so
					// loadCachedFemaleBoutique skips its read and returns null here.
					ripples = loadCachedFemaleBoutique("boutique_female_3.2");
				} else
				if (response.Success &&  response.Content != null && !response.Content.equals("")) {
					try {  
						Type type = new FemaleBoutiqueRemoteType().getType();
						ripples = (List<BookInfo>) gson.fromJson(response.Content, type);
					} catch(Exception e) {
						e.printStackTrace();
						// An unparsable reply falls back to the list read from the cache at the
						// start.
						ripples = cachedRipples;
					}   
					try {
						cache.put("boutique_female_3.2", response.Content);
					} catch(IOException e) {
						e.printStackTrace();
					}
				} 
				else{
					if(!response.Success){//获取数据错误
						System.out.println("首页女生-->"+response.ErrorMsg);
					}
					// This is the same fallback as for a null response, so with the network up it
					// also returns null.
					ripples = loadCachedFemaleBoutique("boutique_female_3.2");
				}
			}
		}
		return ripples;
	}

	/**
	 * Reads and parses the cached list for key, but only when networkConnected is false.
	 * Otherwise, or if the text is empty or does not parse, it returns null.
	 */
	@SuppressWarnings("unchecked")
	private List<BookInfo> loadCachedFemaleBoutique(String key) {
		String cachedSession = "";
		try {
			if (!networkConnected) {
				cachedSession = cache.get(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!StringUtils.isEmpty(cachedSession)) {
			try {  
				Type type = new FemaleBoutiqueStoredType().getType();
				return (List<BookInfo>) gson.fromJson(cachedSession, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
		return null;
	} 
 
	private void deliverFemaleBoutique(List<BookInfo> result) {
		handler.obtainMessage(1004, result).sendToTarget();
	}
}
