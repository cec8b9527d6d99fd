/*
 * Fetches a list of domain entries from the API in the background and posts it to the handler as
 * message 1001. loadList returns null when no response arrives, an empty list when the response
 * cannot be parsed, and the parsed list otherwise. deliverList passes on whichever of these it
 * got.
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
import com.evrotia.bookv4.model.DomainInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookListTask extends BaseTask {
	private Handler handler;

	public BookListTask(Context context, Handler handler) {
		this.handler = handler;
	}

	protected List<DomainInfo> loadList(Void... params) {

		List<DomainInfo> list = null; // 返回的数据
		List<DomainInfo> emptyList = new ArrayList<DomainInfo>();

		Map<String, Object> apiParams = ApiRequest.buildCommonParams();
		ApiResponse response = ApiRequest.requestWithCache(
				ApiConstants.apkDomainListUrl, apiParams, false, null);
		if (response == null) {
		} else { // 有数据
			try {
				// The token gives Gson the full generic type List<DomainInfo>, which a plain class
				// literal cannot carry.
				Type listType = new BookListTypeToken(this).getType();
				Gson g = new GsonBuilder().create();
				list = g.fromJson(response.Content, listType);
			} catch (Exception e) {
				e.printStackTrace();
				list = emptyList;
			}
		}

		return list;
	}

	protected void deliverList(List<DomainInfo> result) {
		super.onPostExecute(result);
		handler.obtainMessage(1001, result)
				.sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadList((Void[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverList((List<DomainInfo>) result);
	}
}
