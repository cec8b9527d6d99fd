/*
 * Fetches a list of topics for the current user in the background and posts it to a Handler as
 * message 3. loadHotList sends the common parameters plus the user id and parses the response with
 * a Gson TypeToken. It stores the raw body under the cache key recomment, which NewListTask,
 * RecommendListTask and RecommendItemTask also write. The result reaches deliverHotList through
 * onPostExecute.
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

public class HotListTask extends BaseTask {

	private Handler handler;
	/**
	 * Static, so all instances share the singleton obtained when the class loads.
	 */
	private static UserSession cache = UserSession.getInstance();
	private Gson gson = new GsonBuilder().create();

	public HotListTask(Handler handler) {
		this.handler = handler;
	}

	protected List<TopicDetail> loadHotList(Void... v) {
		List<TopicDetail> cmtList = null;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		// The user id comes from the UserSession entry ggid and is sent under the ApiConstants key
		// name.
		params.put(ApiConstants.ggidKey, cache.getString("ggid"));
		String url = ApiConstants.gessYouLikeTopicPath;

		ApiResponse response = ApiRequest
				.requestWithCache(url, params, false, null);
		if (response != null) {
			try {
				Type listType = new HotListType(this).getType();
				cmtList = gson.fromJson(response.Content, listType);
				// Saved only after the parse returns without throwing. The other topic tasks
				// overwrite the same key, so it holds whichever of their responses came last.
				cache.saveString("recomment", response.Content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String resultStr = cache.getString("recomment");
			if (!StringUtils.isEmpty(resultStr)) {
				Type listType = new HotListFallbackType(this).getType();
			}
		}
		// Null when the request returns nothing or parsing throws.
		return cmtList;
	}

	protected void deliverHotList(List<TopicDetail> rspBodyContent) {
		super.onPostExecute(rspBodyContent);
		// Posts message 3 with the list or null after the BaseTask hook has run.
		handler.obtainMessage(3, rspBodyContent).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params must be a Void[] or null for the cast to succeed.
		return loadHotList((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverHotList((List<TopicDetail>) result);
	}
}
