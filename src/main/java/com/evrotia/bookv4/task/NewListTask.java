/*
 * Fetches a list of topics from the topic path for the current user in the background and posts it
 * to a Handler as message 2. loadNewList adds the user id to the common parameters and parses the
 * response with a Gson TypeToken. It saves the raw body under the cache key recomment, which the
 * other topic tasks share. The result reaches deliverNewList through onPostExecute.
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

public class NewListTask extends BaseTask {

	private Handler handler;
	/**
	 * Static, so every instance uses the singleton fetched at class load.
	 */
	private static UserSession cache = UserSession.getInstance();
	private Gson gson = new GsonBuilder().create();

	public NewListTask(Handler handler) {
		this.handler = handler;
	}

	protected List<TopicDetail> loadNewList(Void... v) {
		List<TopicDetail> cmtList = null;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		// The user id is read from the UserSession entry ggid and sent under ApiConstants.ggidKey.
		params.put(ApiConstants.ggidKey, cache.getString("ggid"));
		String url = ApiConstants.topicHotPath;

		ApiResponse response = ApiRequest
				.requestWithCache(url, params, false, null);
		if (response != null) {
			try {
				Type listType = new NewListType(this).getType();
				cmtList = gson.fromJson(response.Content, listType);
				// Stored only when parsing did not throw. HotListTask, RecommendListTask and
				// RecommendItemTask also overwrite this key, so it holds the last of their
				// responses.
				cache.saveString("recomment", response.Content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String resultStr = cache.getString("recomment");
			if (!StringUtils.isEmpty(resultStr)) {
				Type listType = new NewListFallbackType(this).getType();
			}
		}
		// Null when no response arrives or parsing throws.
		return cmtList;
	}

	protected void deliverNewList(List<TopicDetail> rspBodyContent) {
		super.onPostExecute(rspBodyContent);
		// Posts message 2 with the list or null once the BaseTask hook has run.
		handler.obtainMessage(2, rspBodyContent).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params must be a Void[] or null for the cast to succeed.
		return loadNewList((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverNewList((List<TopicDetail>) result);
	}
}
