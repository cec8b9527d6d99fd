/*
 * Sends the URL-encoded ggid and the id in params[0] to the message-deletion endpoint, and returns
 * the response content or null. It has no handler, so the string is only returned from
 * doInBackground.
 */
package com.evrotia.bookv4.task;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.net.URLEncoder;
import java.util.Map;

public class CommentDetailTask extends BaseTask {
	private com.evrotia.bookv4.cache.UserSession cache;
	public CommentDetailTask() {
		cache = com.evrotia.bookv4.cache.UserSession.getInstance();
	}

	protected String fetchDetail(String... params) {
		String result = null;
		Map<String, Object> apiParams = ApiRequest.buildCommonParams();
		try {
			// URLEncoder.encode throws on a null ggid. That exception, like any other here, is
			// caught below and leaves the result null.
			apiParams.put("ggid",
					URLEncoder.encode(cache.getString("ggid"), "utf-8"));
			apiParams.put("id", params[0]);

			ApiResponse response = ApiRequest.requestWithCache(
					ApiConstants.delMessagePath, apiParams, false, null);
			if (response != null) {
				result = response.Content;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchDetail((String[]) params);
	}
}
