/*
 * Requests statistics for the month in params[0], together with the session ggid, from buyDollPath
 * through the lenient request helper. It posts the whole ApiResponse to the handler as message
 * 10011. There is no parsing here, so the handler receives the raw response or null.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.util.Map;

public class MonthlyStatsTask extends BaseTask {
	private Handler handler;
	private com.evrotia.bookv4.cache.UserSession cache;

	public MonthlyStatsTask(Context context, Handler handler) {
		cache = com.evrotia.bookv4.cache.UserSession.getInstance();
		this.handler = handler;
	}

	protected ApiResponse fetchMonthlyStats(String... params) {
		Map<String, Object> apiParams = ApiRequest.buildCommonParams();
		apiParams.put("month", params[0]);
		apiParams.put("ggid", cache.getString("ggid"));

		ApiResponse response = ApiRequest.requestWithCacheLenient(
				ApiConstants.buyDollPath, apiParams, false, null);
		return response;
	}

	protected void deliverMonthlyStats(ApiResponse result) {
		super.onPostExecute(result);
		handler.obtainMessage(10011, result)
				.sendToTarget();
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchMonthlyStats((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverMonthlyStats((ApiResponse) result);
	}
}
