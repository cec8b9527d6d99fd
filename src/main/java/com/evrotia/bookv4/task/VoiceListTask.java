/*
 * Loads a page of a book's audio list through a cache. A cached list is posted as what 1012 at
 * once. The server is asked with bookid, pn and ps when the cache is empty or past its 2 * 60
 * limit, and the new content is then saved. onPostExecute posts the returned list as 1012 again.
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
import com.evrotia.bookv4.model.AudioItem;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class VoiceListTask extends BaseTask {
	private Handler handler;
	private UserSession cache;

	public VoiceListTask(Context context, Handler handler) {
		cache = UserSession.getInstance();
		this.handler = handler;
	}

	/**
	 * Expects bookid, pn and ps in that order; pn and ps are read only when a fetch is needed.
	 */
	protected List<AudioItem> loadVoiceList(String... params) {
		List<AudioItem> voices = null;

		// Only params[0] goes into the key, so every page of a book shares one entry; e.g. bookid
		// "42" gives "voice_informal42".
		String key = "voice_informal" + params[0];
		Gson gson = new GsonBuilder().create();

		String cachedResult = cache.get(key);
		if (!StringUtils.isEmpty(cachedResult)) {
			voices = gson.fromJson(cachedResult, new VoiceListToken().getType());
			if (voices != null) {
				handler.obtainMessage(1012, voices).sendToTarget();
			}
		}

		if (StringUtils.isEmpty(cachedResult) || cache.isExpired(key, 2 * 60)) {
			Map<String, Object> reqParams = ApiRequest.buildCommonParams();
			reqParams.put("bookid", params[0]);
			reqParams.put("pn", params[1]);
			reqParams.put("ps", params[2]);

			ApiResponse response = ApiRequest.requestWithCache(ApiConstants.bookAudioListPath, reqParams, true, key);
			// Returning null here makes onPostExecute post 1012 with null, even after a cached
			// list was posted.
			if (response == null || StringUtils.isEmpty(response.Content)) {
				return null;
			}
			try {
				
				Type type = new VoiceListCacheToken().getType();
				// A parse failure leaves the cached list in voices, and the new content is not
				// saved.
				voices = new GsonBuilder().create().fromJson(response.Content, type);
				
			} catch (Exception e) {
				e.printStackTrace();
				return voices;
			}
			try {
				// A failed save is only logged; the parsed list is still returned.
				cache.save(key, response.Content);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return voices;
	}

	protected void deliverList(List<AudioItem> result) {
		super.onPostExecute(result);

		handler.obtainMessage(1012, result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadVoiceList((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverList((List) result);
	}

}
