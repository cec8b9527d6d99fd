/*
 * Loads a page of book entries for a style and reports the outcome to a Handler as message 19,
 * carrying the parsed list or null. A locally cached JSON string is preferred over the network.
 * load stores the style, page size and page number, builds a cache key from style and page number,
 * and delivers the cached parse if one exists. Otherwise it checks connectivity, requests the
 * list, parses it with a Gson TypeToken, and saves the raw JSON only when the parse is non-empty.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoutiqueLabelLoader {

	private Handler handler;
	/**
	 * These hold the values last passed to load and feed the cache key.
	 */
	private String styleId;
	private String pageSize;
	private String pageNumber;
	private boolean forceNetwork;
	/**
	 * The shared UserSession singleton; load both reads and writes its entries under one key per
	 * style and page.
	 */
	private UserSession cache = UserSession.getInstance();
	private Gson gson = new GsonBuilder().create();

	public BoutiqueLabelLoader(Context mContext, Handler handler,
			boolean forceNetwork) {
		this.handler = handler;
		this.forceNetwork = forceNetwork;
	}

	/**
	 * Returns null instead of throwing when the JSON is malformed or does not match
	 * List<BookInfo>; Gson also returns null for a null string.
	 */
	private List<BookInfo> parseLabels(String json) {
		List<BookInfo> result = null;
		try {
			Type listType = new BoutiqueLabelType(this).getType();
			result = gson.fromJson(json, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts message 19 to the handler's thread with the list as obj; null is sent as is, so
	 * receivers must handle it.
	 */
	protected void deliverLabels(List<BookInfo> rspBodyContent) {
		handler.obtainMessage(19,
				rspBodyContent).sendToTarget();
	}

	public void load(String... params) {
		if (params != null && params.length > 0) {
			styleId = params[0];
			pageSize = params[1];
			pageNumber = params[2];
		}
		// Example: style "7" and page "2" give key boutique_label_like_3.2_7_2. Page size is not
		// part of the key, so loads that differ only in page size share one entry.
		String key = "boutique_label_like_3.2_" + styleId + "_"
				+ pageNumber;
		List<BookInfo> result = null;
		String saveResult = cache.getString(key);
		// A cached string wins even if it fails to parse; in that case null is delivered and the
		// network is not tried.
		if (!StringUtils.isEmpty(saveResult)) {
			result = parseLabels(saveResult);
			deliverLabels(result);
			return;
		}

		// Only reached on a cache miss, so being offline with nothing cached delivers null.
		if (!AppEnvironment.isNetworkAvailable(ReaderApplication.getInstance())) {
			deliverLabels(null);
			return;
		}

		// Request parameters stype_id, ps and pn are taken from params by position 0, 1 and 2.
		Map<String, Object> paramst = new HashMap<String, Object>();
		if (params != null && params.length > 0) {
			paramst.put("stype_id", params[0]);
		}
		paramst.put("ps", params[1]);
		paramst.put("pn", params[2]);

		ApiResponse response = null;
		try {
			// An ApiException is only logged; response stays null and the branch below delivers
			// null.
			response = BookRequest.getRequest(ApiConstants.bookStyleListNewPath, paramst,
					true, false);
		} catch (ApiException e1) {
			e1.printStackTrace();
		}
		if (response == null) {
			deliverLabels(null);
			return;
		} else {
			// Success must be true and Content non-null and non-empty; anything else delivers
			// null.
			if (response.Success && response.Content != null
					&& !response.Content.equals("")) {
				try {
					result = parseLabels(response.Content);
					// An empty or null parse falls back to the cache under the same key. That key
					// was empty at the top of load, so this yields null unless the entry was
					// written in between.
					if (result == null || result.isEmpty()) {
						String cacheResult = cache.getString(key);
						result = parseLabels(cacheResult);
						deliverLabels(result);
						return;
					} else {
						// Only a non-empty parse is cached, so a later load for the same style and
						// page returns this raw JSON without a request.
						cache.saveString(key, response.Content);
						deliverLabels(result);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				deliverLabels(null);
				return;
			}
		}
		// Reached only when the try block above threw; delivers null.
		deliverLabels(null);
	}
}
