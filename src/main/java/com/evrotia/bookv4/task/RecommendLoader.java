/*
 * Loads the recommended-app list for the current ggid through a cache under "recommends", on the
 * caller's thread. A cached copy is parsed and dispatched first. A fresh copy is fetched, saved
 * and dispatched again when the cache is empty or past its 24 * 60 limit. params[0] picks the
 * message: 48 carries only top_item, 49 the whole ResourceList, and other values post nothing.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppLog;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.ResourceList;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public class RecommendLoader {
	private static String TAG = RecommendLoader.class.getSimpleName();
	private UserSession cache = UserSession.getInstance();
	private Handler handler;

	public RecommendLoader(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Returns null when the JSON cannot be parsed.
	 */
	private ResourceList parseRecommend(String content) {
		ResourceList resourceList = null;
		try {
			Type type = new RecommendToken().getType();
			resourceList = new GsonBuilder().create().fromJson(content, type);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resourceList;
	}

	private void dispatch(int action, ResourceList resourceList) {
		if (action == 48) {
			handler.obtainMessage(48, resourceList == null ? null : resourceList.top_item).sendToTarget();
		} else if (action == 49) {
			handler.obtainMessage(49, resourceList).sendToTarget();
		}
	}

	public ResourceList loadRecommends(Integer... params) {
		ResourceList resourceList = null;
		String cachedResponse = cache.get("recommends");
		AppLog.debug(TAG, "推荐app 缓存:" + cachedResponse);

		if (!TextUtils.isEmpty(cachedResponse)) {
			resourceList = parseRecommend(cachedResponse);
			if (resourceList != null) {
				dispatch(params[0], resourceList);
			}else {
				// Unparsable cached text posts 48 with null whatever params[0] is.
				handler.obtainMessage(48, null).sendToTarget();
			}
		}

		// Unparsable cached text that is still fresh is not refetched.
		if (StringUtils.isEmpty(cachedResponse) || cache.isExpired("recommends", 24 * 60)) {
			Map<String, Object> reqParams = ApiRequest.buildCommonParams();
			reqParams.put("ggid", cache.get("ggid"));

			ApiResponse response = ApiRequest.requestWithCache(ApiConstants.applicationListPath, reqParams, false, null);

			if (response == null) {
				return null;
			}
            // A parse failure still saves the content and dispatches null.
            resourceList = parseRecommend(response.Content);
			try {
				cache.save("recommends", response.Content);
			} catch (IOException e) {
				e.printStackTrace();
			}

			dispatch(params[0], resourceList);
		}

		return null;
	}

}
