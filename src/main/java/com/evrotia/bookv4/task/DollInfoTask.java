/*
 * Loads the current user's list of monthly entries. A cached JSON string keyed by user id is used
 * when it is within its expiry window and no refresh is forced. On a miss the list is requested
 * from the server and parsed with a Gson TypeToken. The list, or null, reaches the Handler as
 * message 10001 through onPostExecute and deliverDollInfo.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.DollMonth;

import java.util.List;
import java.util.Map;

public class DollInfoTask extends BaseTask {
	private UserSession cache = UserSession.getInstance();
	private Handler handler;
	/**
	 * When true, the cached copy is skipped and the server is always asked.
	 */
	private boolean forceRefresh;

	public DollInfoTask(Context context, Handler handler, boolean forceRefresh) {
		this.handler = handler;
		this.forceRefresh = forceRefresh;
	}

	protected List<DollMonth> loadDollInfo(String... sParams) {
		List<DollMonth> dollList = null;

		// Example: ggid "abc" gives key doll_info_abc; the id comes from the shared UserSession.
		String preUid = "doll_info_" + cache.getString("ggid");
		String dollJson = "";
		try {
			// The 1440 window equals the 60 * 24 that UserCardTask marks as 24 hours. isExpired is
			// evaluated before forceRefresh; if it throws, the exception is logged and dollJson
			// stays empty, which forces a network load.
			if (!cache.isExpired(preUid, 1440) && !forceRefresh) {
				dollJson = cache.getString(preUid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty string takes the network path, whether the entry expired, was skipped by
		// forceRefresh, or was never stored.
		if (StringUtils.isEmpty(dollJson)) {
			Map<String, Object> params = ApiRequest.buildCommonParams();
			params.put("ggid", cache.getString("ggid"));
			ApiResponse response = ApiRequest.requestWithCache(ApiConstants.userDollListPath,
					params, false, null);
			// A null response leaves dollList null.
			if (response != null) {
				try {
					Gson gson = new GsonBuilder().create();
					dollList = gson.fromJson(response.Content,
							new DollInfoType(this).getType());
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		} else {
			try {
				Gson gson = new GsonBuilder().create();
				// A cached string that fails to parse is logged and yields null; the server is not
				// tried.
				dollList = gson.fromJson(dollJson, new DollInfoType(this).getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return dollList;
	}

	protected void deliverDollInfo(List<DollMonth> list) {
		super.onPostExecute(list);
		handler.obtainMessage(10001, list).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params must be a String[] or null for this cast to succeed.
		return loadDollInfo((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverDollInfo((List<DollMonth>) result);
	}
}
