/*
 * Fetches the user's consumption total from the order-money endpoint using the session ggid, and
 * posts the raw response string to the handler as message 1000. When a response arrives, its
 * content is also saved in the session under consumer_count. When none arrives, the result is null
 * and the saved value is not read back here.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.io.IOException;
import java.util.Map;

/**
 * 消费计数
 * 
 */
public class ConsumerCountTask extends BaseTask {
	private Handler handler;
	private com.evrotia.bookv4.cache.UserSession cache;

	public ConsumerCountTask(Context context, Handler handler) {
		cache = com.evrotia.bookv4.cache.UserSession.getInstance();
		this.handler = handler;
	}

	private String fetchConsumerCount() {
		String result = null;
		Map<String, Object> apiParams = ApiRequest.buildCommonParams();
		apiParams.put("ggid", cache.getString("ggid"));

		ApiResponse response = ApiRequest.requestWithCache(
				ApiConstants.userOrderMoneyPath, apiParams, true,
				"consumer_count");
		if (response == null) {
		} else {
			result = response.Content;
			try {
				cache.saveString("consumer_count",
						response.Content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Ignores its arguments, since all inputs come from the session.
	 */
	protected String loadConsumerCount(Void... arg0) {
		return fetchConsumerCount();
	}

	protected void deliverConsumerCount(String moneyCount) {
		super.onPostExecute(moneyCount);
		handler.obtainMessage(1000, moneyCount)
				.sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadConsumerCount((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverConsumerCount((String) result);
	}
}
