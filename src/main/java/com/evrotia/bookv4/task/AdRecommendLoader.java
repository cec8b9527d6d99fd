/*
 * Loads the ad recommendation page for a Handler, first from the UserSession cache and then, when
 * online and the cache is due, from the server. The constructor copies device and app details from
 * AppEnvironment and then runs the whole load synchronously, so every message is posted before it
 * returns. A readable cached page is posted at once as message 1007. The final result is posted as
 * 1007 again and is null unless a refresh ran and got a successful, non-empty reply. That reply's
 * raw text replaces the cached entry for the next run.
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
import com.evrotia.bookv4.model.BookListPage;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AdRecommendLoader {
	private Handler handler;
	private Gson gson;
	private UserSession cache;
	/**
	 * Read once in the constructor, so a change in connectivity during the load is not seen.
	 */
	private boolean networkConnected;
	private int versionCode;
	private String androidId;
	private String deviceId;
	private String deviceModel;
	private String systemVersion;
	private int appId;
	private AppEnvironment appInfo;

	/**
	 * All fields must be set before loadAdRecommend runs, because it reads them to build the
	 * request.
	 */
	public AdRecommendLoader (Context context, Handler callback) {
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
		deliverAdRecommend(loadAdRecommend());
	}

	private BookListPage loadAdRecommend() {
		// Assigned only inside the successful-reply branch, so the final 1007 message carries null
		// on every other path.
		BookListPage ripples = null;
		BookListPage cachedRipples = null;
		//check the caches exists first
		String cachedSession = cache.get("boutique_adrecom_4.1.2");
		// With no cached text and no network, 10023 is posted, no request is tried, and null is
		// returned.
		if (!StringUtils.isEmpty(cachedSession)) {
			try {  
				Type type = new AdRecommendCacheType().getType();
				cachedRipples = (BookListPage) gson.fromJson(cachedSession, type);
				//call back with the cached data first
				handler.obtainMessage(1007, cachedRipples).sendToTarget();
			} catch (Exception e) {
				// A parse failure leaves cachedRipples null; the request below still runs if the
				// network is up.
				e.printStackTrace();
			}
		} else {
			if (!networkConnected) {
				handler.obtainMessage(10023, null).sendToTarget();
			}
		}
		//update the caches : if the caches exceed the refresh-time limit
		if (networkConnected) {
			// A request is made only when UserSession reports the key due for refresh under limit
			// 120. Otherwise the cached 1007 message is the only data sent.
			if (cache.needsRefresh("boutique_adrecom_4.1.2", 120))
			{
				HashUtil hasher = new HashUtil();
				// The password hashes the concatenated device fields plus a fixed suffix. For
				// example, androidId "ab", appId 7, deviceId "cd" and model "X1" give "ab7cdX1"
				// before the suffix.
				String pswd = hasher.hash(this.androidId + this.appId + this.deviceId + this.deviceModel + "3gbook");
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(ApiConstants.passKey, pswd);
				params.put(ApiConstants.pidKey, this.appId);
				params.put(ApiConstants.midKey, this.androidId);
				params.put(ApiConstants.imeiKey, this.deviceId);
				params.put(ApiConstants.versionCodeKey, this.versionCode);

				try {
					// Model and system version are URL-encoded as UTF-8 so that spaces and symbols
					// survive in the query.
					params.put(ApiConstants.mVerKey, URLEncoder.encode(this.deviceModel,"utf-8"));
					params.put(ApiConstants.sVerKey, URLEncoder.encode(this.systemVersion,"utf-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				ApiResponse response = null;
				try {
					response = BookRequest.getRequest(ApiConstants.adRecomPath, params, true, false);
				} catch (ApiException e) {
					e.printStackTrace();
				}
				// A null, failed or empty reply leaves ripples null and the cache unchanged.
				if (response != null && response.Success &&  response.Content != null && !response.Content.equals("")) {
					try {  
						Type type = new AdRecommendRemoteType().getType();
						ripples = (BookListPage) gson.fromJson(response.Content, type);
					} catch(Exception e) {
						e.printStackTrace();
						// If the reply does not parse, the cached page, if there is one, becomes
						// the result.
						ripples = cachedRipples;
					}
					try {
						// Stores the raw reply text, which the next load parses with
						// AdRecommendCacheType.
						cache.put("boutique_adrecom_4.1.2", response.Content);
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ripples;
	}

	private void deliverAdRecommend(BookListPage result) {
		// Posted after any cached 1007 message, so the receiver sees cached data first and this
		// result second.
		handler.obtainMessage(1007, result).sendToTarget();
	}
}
