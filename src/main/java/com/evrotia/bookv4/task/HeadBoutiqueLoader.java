/*
 * Loads the head boutique book list from the UserSession cache, refreshes it from the server when
 * online and due, and posts one final result to a Handler as message 1001. No separate message is
 * posted for the cached list; instead the cached list is the default result. The constructor
 * copies device and app details from AppEnvironment and runs the load synchronously before
 * returning. The server's raw reply replaces the cached text when it parses to a non-empty list,
 * or, after a parse failure, when the cached list was non-empty.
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

public class HeadBoutiqueLoader {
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

	public HeadBoutiqueLoader (Context context, Handler callback) {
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
		// The fields above must be set first, because loadHeadBoutique reads them for the request.
		deliverHeadBoutique(loadHeadBoutique());
	}

	/**
	 * ripples holds the cached list from the start, so an early return delivers it (null when
	 * there is no readable cache).
	 */
	@SuppressWarnings("unchecked")
	private List<BookInfo> loadHeadBoutique() {
		List<BookInfo> ripples = null;
		// Holds the cached list until a successful reply is parsed.
		List<BookInfo> latestRipples;
		//检测缓存是否存在
		String cachedSession = cache.get("boutique_head_3.2");
		if (!StringUtils.isEmpty(cachedSession)) {
			try { 
				Type type = new HeadBoutiqueCacheType().getType();
				latestRipples = (List<BookInfo>) gson.fromJson(cachedSession, type);
			} catch (Exception e) {
				e.printStackTrace();
				latestRipples = null;
			}
		} else {
			// With an empty cache while offline, 10023 is posted before the final 1001 message
			// with null.
			if (!networkConnected) {
				handler.obtainMessage(10023, null).sendToTarget();
			}
			latestRipples = null;
		}
		ripples = latestRipples;
		//如果网络可用，update the caches : if the caches exceed the refresh-time limit
		if (networkConnected) {
			// A request is made only when UserSession reports the key due under limit 120;
			// otherwise ripples remains the cached list.
			if (cache.needsRefresh("boutique_head_3.2",120))
			{ 
				HashUtil hasher = new HashUtil();
				// The password hashes the concatenated device fields plus a fixed suffix.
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
				ApiResponse response = null;
				try {
					response = BookRequest.getRequest(ApiConstants.topPictureRecomPath, params, true, false);
				} catch (ApiException e) {
					e.printStackTrace();
					response = null;
				}
				// With no response, the cached list (or null) is returned.
				if (response == null) 
				{//服务器无返回
					return ripples; 
				} 
				if (response.Success &&  response.Content != null && !response.Content.equals("")) {
					//返回不为空串
					//解析返回内容
					try {  
						Type type = new HeadBoutiqueRemoteType().getType();
						latestRipples = (List<BookInfo>) gson.fromJson(response.Content, type);
					} catch(Exception e) {
						// latestRipples is not reset here, so it still holds the cached list. For
						// example, a cached list of 3 books passes the empty check, is returned,
						// and the unparsed reply text is written to the cache.
						e.printStackTrace();
					}
					// A null or empty list returns the cached list and leaves the cache unchanged.
					if (latestRipples==null||latestRipples.isEmpty())  	return ripples;
					//将结果存入缓存中
					try {
						cache.put("boutique_head_3.2", response.Content);
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
				else//获取数据错误
				{	if(!response.Success){
						System.out.println("获取用户信息-->"+response.ErrorMsg);
					} 
					// A failed or empty reply returns the cached list.
					return ripples;
				} 
			}
			// Also runs when no refresh was due; in that case latestRipples already equals
			// ripples.
			ripples = latestRipples;
		} 
		return ripples; 
	}

	//通过handler回调结果
	private void deliverHeadBoutique(List<BookInfo> result) {
		handler.obtainMessage(1001, result).sendToTarget();
	}
}
