/*
 * Calls the recommendation endpoint with the common parameters plus delcache set to 1, parses the
 * reply as a list of gift items, and posts it to the handler as message 1001. The result is null
 * both when no response arrives and when parsing fails, so the handler cannot tell the two cases
 * apart.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.GiftItem;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CacheDeleteTask extends BaseTask {
	private Handler handler;
	private Gson gson;

	public CacheDeleteTask(Context context, Handler handler) {
		gson = new GsonBuilder().create();
		this.handler = handler;
	}

	protected List<GiftItem> fetchDeleteResult(Void... params) {
		List<GiftItem> itemList = null;
		Map<String, Object> apiParams = ApiRequest.buildCommonParams();
		apiParams.put("delcache", "1");

		ApiResponse response = ApiRequest.requestWithCache(
				ApiConstants.downRecomPath, apiParams, false, null);
		if (response == null) {
		} else {
			try {
				Type listType = new CacheDeleteTypeToken(this).getType();
				itemList = gson.fromJson(response.Content, listType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return itemList;
	}

	/**
	 * Posts even a null list, so the handler receives message 1001 on every run.
	 */
	protected void deliverDeleteResult(List<GiftItem> result) {
		super.onPostExecute(result);
		handler.obtainMessage(1001, result)
				.sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchDeleteResult((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverDeleteResult((List<GiftItem>) result);
	}
}
