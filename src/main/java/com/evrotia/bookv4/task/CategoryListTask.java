/*
 * Fetches a list of link items in the background and hands it to a Handler as message 1002.
 * loadCategoryList requests one endpoint with the common parameters and parses the body with Gson
 * into a list. The result then passes through onPostExecute to deliverCategoryList.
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
import com.evrotia.bookv4.model.LinkItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryListTask extends BaseTask {

	private Handler handler;

	public CategoryListTask(Context context, Handler handler) {
		this.handler = handler;
	}

	/**
	 * There are three outcomes: null when no response arrives, an empty list when parsing throws,
	 * or whatever Gson returns, which is null for a null Content.
	 */
	protected List<LinkItem> loadCategoryList(Void... v) {
		List<LinkItem> categorys = null;
		List<LinkItem> emptyCategorys = new ArrayList<LinkItem>();
		Map<String, Object> params1 = ApiRequest.buildCommonParams();
		ApiResponse apiResponse = ApiRequest.requestWithCache(
				ApiConstants.aboutDetailBytidPath, params1, false, null);
		if (apiResponse != null) {
			Gson gson = new GsonBuilder().create();
			try {
				Type type = new BookListToken().getType();
				categorys = gson.fromJson(apiResponse.Content, type);
			} catch (Exception e) {
				e.printStackTrace();
				categorys = emptyCategorys;
			}
		}
		return categorys;
	}

	/**
	 * Calls the superclass hook first so any BaseTask post-execute work runs before the message is
	 * posted.
	 */
	protected void deliverCategoryList(List<LinkItem> rspBodyContent) {
		super.onPostExecute(rspBodyContent);
		handler.obtainMessage(1002,
				rspBodyContent).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params must be a Void[] or null, or the cast throws.
		return loadCategoryList((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Unchecked cast; the object is whatever loadCategoryList returned, possibly null.
		deliverCategoryList((List<LinkItem>) result);
	}
}
