/*
 * Loads the limited-time book list and delivers it through an Android Handler as code 1002
 * messages. Construction does all the work. It copies device and app values from AppEnvironment,
 * then loadLimitedBooks parses and posts the cached JSON. If the device is online and the cache
 * has expired, it also fetches a fresh list from the server and stores it. The constructor then
 * posts that method's result, which is either the fresh list or null.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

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

public class LimitedBookLoader {
	private Handler handler;
	private AppEnvironment appInfo;
	private UserSession cache = UserSession.getInstance();
	private Gson gson = new GsonBuilder().create();
	
	/**
	 * Device and app values are copied once in the constructor. The signature and request
	 * parameters are built from these copies, so later changes in AppEnvironment are not seen by
	 * this loader.
	 */
	private int versionCode;
	private String androidId;
	private String deviceId;
	private String deviceModel;
	private int appId;
	private String systemVersion;
	/**
	 * Read once at construction. It decides both whether the offline code 10023 is posted and
	 * whether a network refresh is tried.
	 */
	private boolean networkConnected;
	
	public LimitedBookLoader(Context context, Handler handler) {
		this.handler = handler;
		appInfo = AppEnvironment.getInstance();
		versionCode = appInfo.getPackageInfo2().versionCode;
		androidId = appInfo.getAndroidId(0);
		deviceId = appInfo.getDeviceId2();
		deviceModel = appInfo.getDeviceModel();
		appId = appInfo.getAppId();
		systemVersion = appInfo.getSystemVersion();
		networkConnected = appInfo.isNetworkConnected();
		
		// This must run after the fields above are set, because the load builds the signature and
		// parameters from them. The network request runs inside this call, so the constructor does
		// not return until the request finishes.
		List<BookInfo> l_books = loadLimitedBooks();
		// Posts code 1002 a second time. When no refresh stored a new list, this message carries
		// null, after any cached list was already posted by the load.
		publishLimitedBooks(l_books);
	}
	
	// Publishes the cached list first, then refreshes from the network when the cache has expired.
	private List<BookInfo> loadLimitedBooks(){
		Log.i("fast", "限时读物开始执行请求");
		List<BookInfo> books = null;
		String json = cache.read("boutique_limited_3.2");
		// The cached entry is parsed and posted only when StringUtils.isEmpty rejects it.
		if(!StringUtils.isEmpty(json)) {
			try {
				Type type = new LimitedCacheType(this).getType();
				// If the JSON does not parse, the exception is caught and logged, nothing is
				// posted here, and books stays null.
				books = gson.fromJson(json, type);
				handler.obtainMessage(1002, books).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no cache and no network, code 10023 is posted with no payload. When online,
			// nothing is posted here and only the refresh check below can produce a list.
			if(!networkConnected)
				handler.obtainMessage(10023, null).sendToTarget();
		}
		
		// The refresh runs only when online and isExpired reports the entry stale for the limit
		// 120. A fresh cache skips the request and the method returns null.
		if (networkConnected && cache.isExpired("boutique_limited_3.2", 120)) {
			// request signature
			String passKey = new HashUtil().hash(androidId + appId + deviceId + deviceModel + "API_SALT_PLACEHOLDER");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(ApiConstants.passKey, passKey);
			params.put(ApiConstants.pidKey, appId);
			params.put(ApiConstants.midKey, androidId);
			params.put(ApiConstants.imeiKey, deviceId);
			params.put(ApiConstants.versionCodeKey, versionCode);
			try {
				// URL-encoding replaces spaces and reserved characters, so a model "Pixel 7" is
				// sent as "Pixel+7". If encoding throws, the catch leaves both encoded parameters
				// out and the request still goes ahead.
				params.put(ApiConstants.mVerKey, URLEncoder.encode(deviceModel, "utf-8"));
				params.put(ApiConstants.sVerKey, URLEncoder.encode(systemVersion, "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			ApiResponse response = null;
			try {
				// A thrown ApiException is logged and leaves response null, which ends the method
				// with null.
				response = BookRequest.getRequest(ApiConstants.discountRecomPath, params, true, false);
				Log.i("fast", "限时读物获取到了网络读物");
			} catch (ApiException e) {
				e.printStackTrace();
			}
			if(response != null){
				if(response.Success){
					// Content must be non-null and non-empty before parsing. Otherwise the method
					// falls through to null without touching the cache.
					if(response.Content != null && !response.Content.equals("")){
						try {
							Type type = new LimitedNetType(this).getType();
							// If this parse throws, books keeps whatever the cached parse put
							// there.
							books = gson.fromJson(response.Content, type);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The raw content is saved only when the list holds at least one book. An
						// empty array from the server leaves the old cache entry untouched and the
						// method returns null.
						if(books != null && !books.isEmpty()){
							try {
								// A failed save is only logged, and the fresh list is still
								// returned.
								cache.save("boutique_limited_3.2", response.Content);
							} catch (IOException e) {
								e.printStackTrace();
							}
							return books;
						}
					}
				}else{
					System.out.println("首页限时-->"+response.ErrorMsg);
				}
			}
		}
		return null;
	}

	/**
	 * Wraps the list in a code 1002 message for the handler's target. A null list is sent as it
	 * is.
	 */
	private void publishLimitedBooks(List<BookInfo> books){
		handler.obtainMessage(1002, books).sendToTarget();
	}
}
