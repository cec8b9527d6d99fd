/*
 * Builds an HttpRequestThread without starting it; its ResponseHandler passes the parsed reply to
 * the callback and keeps only a weak reference to this factory.
 */
package com.net.http;

import android.content.Context;

import java.util.Map;

public class HttpRequestFactory {
	
	static String logTag = "HttpCreater";
	
	public HttpRequestThread createRequest(Context context, HttpMethod method, String url, 
			Map<String, String> params, Map<String, String> property, JsonCallback callback ) {
		
		ResponseHandler mHandler = new ResponseHandler(callback, this);
		HttpRequestThread httpThread = new HttpRequestThread(context, mHandler, method, url, params, property);
		
		return httpThread;
	}
}
