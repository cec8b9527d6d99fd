/*
 * Callback taking a state code and a JSONObject result.
 */
package com.net.http;

import org.json.JSONObject;

public interface JsonCallback {
	public void onResult(int state, JSONObject jsonObject);
}
