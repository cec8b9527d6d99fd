/*
 * Loads reward info for one book and posts it to a Handler as message 1002. The network state is
 * sampled once in the constructor. When offline, loadIntroReward first tries the JSON cached under
 * "intro_reward_info" plus the book id. Otherwise, or when that cache yields nothing, it requests
 * ApiConstants.rewardInfoPath, parses the reply and saves the raw content back under the same key.
 * onPostExecute forwards the result to deliverResult, and that result may be null.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.RecentTopList;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public class IntroRewardTask extends BaseTask {

	private Handler handler;
	/**
	 * Read once at construction, so a connectivity change before doInBackground runs is not seen.
	 */
	private boolean isNetworkConnected;
	private UserSession cache;

	public IntroRewardTask(Context context, Handler handler) {
		cache = UserSession.getInstance();
		this.handler = handler;
		this.isNetworkConnected = AppEnvironment.getInstance()
				.isNetworkConnected();
	}

	protected RecentTopList loadIntroReward(Integer... params) {
		// params[0] must be the book id; for example, 42 gives the key "intro_reward_info42".
		String cacheKey = "intro_reward_info" + params[0];
		Gson gson;
		String content;
		RecentTopList rank = null;
		if (!isNetworkConnected) {
			gson = new GsonBuilder().create();
			content = cache.get(cacheKey);
			if (!StringUtils.isEmpty(content)) {
				rank = gson.fromJson(content, new IntroRewardCacheToken().getType());
				if (rank != null) {
					return rank;
				}
			}
		}

		Map<String, Object> requestParams = ApiRequest.buildCommonParams();
		requestParams.put("bookid", params[0]);
		requestParams.put("ggid", cache.get("ggid"));
		ApiResponse response = ApiRequest.requestWithCache(
				ApiConstants.rewardInfoPath, requestParams, true, cacheKey);
		// rank is still null at this point, so a missing or empty reply delivers null.
		if (response == null || StringUtils.isEmpty(response.Content)) {
			return rank;
		}

		try {
			Type typeToken = new IntroRewardResponseToken().getType();
			gson = new GsonBuilder().create();
			rank = gson.fromJson(response.Content, typeToken);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			cache.save(cacheKey, response.Content);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rank;
	}

	protected void deliverResult(RecentTopList recentTopList) {
		super.onPostExecute(recentTopList);
		Message msg = handler.obtainMessage(1002, recentTopList);
		msg.sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadIntroReward((Integer[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((RecentTopList) result);
	}

}
