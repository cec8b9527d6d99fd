/*
 * Fetches the list of topics the current user joined in the background and posts it to a Handler
 * as message 4. loadRecommends adds the user id to the common parameters, requests the join-topic
 * path, and parses the body with a Gson TypeToken. It saves the raw body under the cache key
 * recomment, which is shared with the other topic tasks.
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
import java.util.List;
import java.util.Map;

public class RecommendListTask extends BaseTask {

	private Handler handler;
	/**
	 * Static, so every instance shares the singleton taken at class load.
	 */
	private static UserSession cache = UserSession.getInstance();
	private Gson gson = new GsonBuilder().create();

	public RecommendListTask(Handler handler) {
		this.handler = handler;
	}

	protected List<TopicDetail> loadRecommends(Void... v) {
		List<TopicDetail> cmtList = null;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		// The user id comes from the UserSession entry ggid and is sent under
		// ApiConstants.ggidKey.
		params.put(ApiConstants.ggidKey, cache.getString("ggid"));
		String url = ApiConstants.joinTopicPath;

		ApiResponse response = ApiRequest
				.requestWithCache(url, params, false, null);
		if (response != null) {
			try {
				Type listType = new RecommendListType(this).getType();
				cmtList = gson.fromJson(response.Content, listType);
				// Saved only after a parse that did not throw. The other topic tasks write the
				// same key, so the last writer wins.
				cache.saveString("recomment", response.Content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String resultStr = cache.getString("recomment");
			if (!StringUtils.isEmpty(resultStr)) {
				Type listType = new RecommendListFallbackType(this).getType();
			}
		}
		// Null when no response arrives or parsing throws.
		return cmtList;
	}

	protected void deliverRecommends(List<TopicDetail> rspBodyContent) {
		super.onPostExecute(rspBodyContent);
		// Posts message 4 with the list or null once the BaseTask hook has run.
		handler.obtainMessage(4, rspBodyContent).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params must be a Void[] or null for the cast to succeed.
		return loadRecommends((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverRecommends((List<TopicDetail>) result);
	}
}
