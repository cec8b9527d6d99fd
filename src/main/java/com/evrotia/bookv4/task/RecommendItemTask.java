/*
 * Fetches a single topic for the current user in the background and posts it to a Handler as
 * message 1. loadRecommendItem requests the weekly topic and parses it into a TopicDetail. On
 * success it saves the raw body under the shared cache key recomment. When no response arrives, it
 * parses the last body stored under that key instead.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.TopicDetail;

import java.lang.reflect.Type;
import java.util.Map;

public class RecommendItemTask extends BaseTask {

	private Handler handler;
	private static UserSession cache = UserSession.getInstance();
	private Gson gson = new GsonBuilder().create();

	public RecommendItemTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The network result is used first; the cached string is consulted only for a null response.
	 */
	protected TopicDetail loadRecommendItem(Void... v) {
		TopicDetail cmt = null;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		params.put(ApiConstants.ggidKey, cache.getString("ggid"));

		ApiResponse response = ApiRequest.requestWithCache(ApiConstants.weekTopicPath,
				params, false, null);
		if (response != null) {
			try {
				Type type = new RecommendItemType(this).getType();
				cmt = gson.fromJson(response.Content, type);
				// This key is also written by the list tasks, so after they run it may hold one of
				// their bodies rather than this task's.
				cache.saveString("recomment", response.Content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String resultStr = cache.getString("recomment");
			// A missing or empty cached string leaves cmt null.
			if (!StringUtils.isEmpty(resultStr)) {
				try {
					Type type = new RecommendItemFallbackType(this).getType();
					// A stored body that does not parse as a TopicDetail is logged, and null is
					// returned.
					cmt = gson.fromJson(resultStr, type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return cmt;
	}

	protected void deliverRecommendItem(TopicDetail rspBodyContent) {
		super.onPostExecute(rspBodyContent);
		// Posts message 1 with the topic or null after the BaseTask hook has run.
		handler.obtainMessage(1, rspBodyContent).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params must be a Void[] or null for the cast to succeed.
		return loadRecommendItem((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverRecommendItem((TopicDetail) result);
	}
}
