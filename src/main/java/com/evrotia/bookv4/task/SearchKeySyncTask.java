/*
 * Fetches recommended search keywords from ApiConstants.searchRecomPath and saves them through
 * SearchKeyDao. syncSearchKeys runs on the calling thread. It returns false for no reply, a failed
 * reply, empty content or a parse error. It returns true otherwise, including when the parsed list
 * is null or empty.
 */
package com.evrotia.bookv4.task;

import android.content.Context;

import com.google.gson.Gson;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.RankKey;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class SearchKeySyncTask {

	private Context context;
	private List<RankKey> keys;
	
	public SearchKeySyncTask(Context context){
		this.context = context;
	}

	public Boolean syncSearchKeys(Void... voids) {

		ApiResponse response = null;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		try {
			// If encoding throws, the exception is caught and the request is sent without ggid.
			params.put("ggid",
					URLEncoder.encode(UserSession.getInstance().get("ggid"),
							"utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			response = BookRequest.getRequest(ApiConstants.searchRecomPath, params,
					true, false);

		} catch (ApiException e) {
			e.printStackTrace();
		}

		if (response == null) {
			return false;
		}
		if (!response.Success || response.Content == null || response.Content.equals("")) {
			return false;
		}

		try {
			Type typeToken = new SearchKeySyncToken().getType();
			Gson gson = new Gson();
			// The keys field keeps the last parsed list.
			keys = gson.fromJson(response.Content, typeToken);
			if(keys!=null&&!keys.isEmpty()){
				// saveKeys' result is ignored, so true is returned even when saving failed.
				new SearchKeyDao(context).saveKeys(keys);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
