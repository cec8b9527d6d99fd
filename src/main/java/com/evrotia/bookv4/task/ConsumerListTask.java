/*
 * Fetches one page of the user's order records using the page number, the page size and the
 * session ggid, and posts the parsed list to the handler as message 1001. When the response
 * carries an error message, it is first sent as an integer in message 1002, so the handler may get
 * both messages for one run. The list is null when no response arrives or parsing fails.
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
import com.evrotia.bookv4.model.OrderRecord;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ConsumerListTask extends BaseTask {
	private int pageNum, pageSize;
	private Handler handler;
	private com.evrotia.bookv4.cache.UserSession cache;

	public ConsumerListTask(Context context, Handler handler, int pnum,
			int psize) {
		cache = com.evrotia.bookv4.cache.UserSession.getInstance();
		this.handler = handler;
		pageNum = pnum;
		pageSize = psize;
	}

	private List<OrderRecord> fetchConsumerList() {
		List<OrderRecord> itemList = null;

		Map<String, Object> apiParams = ApiRequest.buildCommonParams();
		apiParams.put("pn", pageNum);
		apiParams.put("ps", pageSize);
		apiParams.put("ggid", cache.getString("ggid"));

		ApiResponse response = ApiRequest.requestWithCache(
				ApiConstants.userOrderListPath, apiParams, false,
				"consumer_list");
		if (response == null) {
		} else {
			if (response.ErrorMsg != null && !response.ErrorMsg.equals("")) {
				handler.obtainMessage(1002,
						Integer.parseInt(response.ErrorMsg)).sendToTarget();
			}

			try {
				Type listType = new ConsumerListTypeToken(this).getType();
				Gson g = new GsonBuilder().create();
				itemList = g.fromJson(response.Content, listType);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("解析消费记录json错误-->" + e.getMessage());
			}
			// cache response content
			try {
				// The raw content is stored under the single key consumer_list for every page,
				// even when parsing above failed.
				cache.saveString("consumer_list", response.Content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return itemList;
	}

	/**
	 * Ignores its arguments, since paging comes from the constructor.
	 */
	protected List<OrderRecord> loadConsumerList(String... params) {
		return fetchConsumerList();
	}

	protected void deliverConsumerList(List<OrderRecord> result) {
		super.onPostExecute(result);
		handler.obtainMessage(1001, result)
				.sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadConsumerList((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverConsumerList((List<OrderRecord>) result);
	}
}
