/*
 * Turns a message from a request thread into a callback. It reads the state int and the json
 * string from the message data and parses the string into a JSONObject, passing null when the
 * string is missing or fails to parse. A cleared factory reference is only logged.
 */
package com.net.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler extends Handler {
	
	WeakReference<HttpRequestFactory> hostRef;
	JsonCallback callback;
	
	ResponseHandler(JsonCallback callback, HttpRequestFactory host) {
		this.hostRef = new WeakReference<HttpRequestFactory>(host);
		this.callback = callback;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		if (this.hostRef.get() == null) {
			AppLog.debug(HttpRequestFactory.logTag, "the class is done");
		}
		
		Bundle bundle = msg.getData();
		int state = bundle.getInt("state");
		String jsonStr = bundle.getString("json");
		
		if(jsonStr == null) {
			callback.onResult(state, null);
		} else {
			JSONObject json = null;		
			try {
				json = new JSONObject(jsonStr);
			} catch (JSONException e) {
				AppLog.logException(HttpRequestFactory.logTag,  "JSONException", e);
			}
			
			callback.onResult(state, json);
		}	
	}
}
