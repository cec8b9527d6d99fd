/*
 * Fetches a sign-in notice string through a cache under one fixed key. Any cached text is posted
 * to the handler at once as what 1013. The server is asked again when the cache is empty or past
 * its 24 * 60 age limit. doInBackground runs loadAttendTip off the main thread, and onPostExecute
 * posts its return value as 1013 again. A handler can therefore receive 1013 twice, the second
 * time with null when the cache was still fresh.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;

import java.io.IOException;
import java.util.Map;

public class AttendTipTask extends BaseTask {
	private UserSession cache;
	private Handler handler;

	public AttendTipTask(Context context, Handler handler) {
		cache = UserSession.getInstance();
		this.handler = handler;
	}

	protected String loadAttendTip(String... params) {
		String signResult = null;

		String key = "attend_tip_3_6_";

		String cachedResult = cache.get(key);
		if (!StringUtils.isEmpty(cachedResult)) {
			handler.obtainMessage(1013, cachedResult).sendToTarget();
		}

		if (StringUtils.isEmpty(cachedResult) || cache.isExpired(key, 24 * 60)) {
			Map<String, Object> reqParams = ApiRequest.buildCommonParams();

			ApiResponse response = ApiRequest.requestWithCacheAndFlag(ApiConstants.signNoticePath, reqParams, true, key, true);
			// A missing or empty response returns null and leaves the old cached text in place.
			if (response == null || StringUtils.isEmpty(response.Content)) {
				return null;
			}
			signResult = response.Content;
			try {
				// A failed save is only logged; the fetched text is still returned.
				cache.save(key, response.Content);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return signResult;
	}

	protected void deliverTip(String result) {
		super.onPostExecute(result);

		handler.obtainMessage(1013, result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadAttendTip((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverTip((String) result);
	}

}
