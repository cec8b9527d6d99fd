/*
 * Loads the card of the user whose id is the first task parameter. A cached copy is shown at once,
 * and the card is refreshed from the server when nothing is cached or the copy is older than the
 * 24-hour window. Both paths turn JSON into a UserCenter with parseUserCard and post it to the
 * Handler as message 36. A stale cached card can therefore be followed by a second message holding
 * the fresh card or null. Delivery happens inside the background method itself, not through
 * onPostExecute.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.BookInfo;
import com.evrotia.bookv4.model.UserCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

public class UserCardTask extends BaseTask {
	private UserSession cache = UserSession.getInstance();
	private Handler handler;
	private Gson gson = new GsonBuilder().create();

	public UserCardTask(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Each field is copied only when its key is present, so missing keys keep UserCenter's
	 * defaults. A JSONException stops copying at the first bad field but still returns the partly
	 * filled object, so the result is never null. Gson exceptions from the nested parses are not
	 * caught here and propagate to the caller.
	 */
	private UserCenter parseUserCard(String json) {
		UserCenter userCenter = new UserCenter();
		try {
			JSONObject json01 = new JSONObject(json);
			if (json01.has("userImage")) {
				userCenter.userImage = json01.getString("userImage");
			}
			if (json01.has("userName")) {
				userCenter.userName = json01.getString("userName");
			}
			if (json01.has("level")) {
				userCenter.level = json01.getInt("level");
			}
			if (json01.has("CollectCount")) {
				userCenter.CollectCount = json01.getInt("CollectCount");
			}
			if (json01.has("OrderCount")) {
				userCenter.OrderCount = json01.getInt("OrderCount");
			}
			if (json01.has("AudioCount")) {
				userCenter.AudioCount = json01.getInt("AudioCount");
			}
			if (json01.has("Fans")) {
				userCenter.Fans = json01.getString("Fans");
			}
			if (json01.has("AudioList")) {
				// The nested value is read as text and then parsed by Gson. The marker no_data
				// means there is no list, and AudioList keeps its default.
				String temp = json01.getString("AudioList");
				if (!"no_data".equals(temp)) {
					Type type = new UserCardAudioListType(this).getType();
					userCenter.AudioList = gson.fromJson(temp, type);
				}
			}
			if (json01.has("readHistory")) {
				String temp = json01.getString("readHistory");
				if (!"no_data".equals(temp)) {
					// readHistory is parsed as one BookInfo object, not a list; no_data again
					// leaves the default.
					userCenter.readHistory = gson.fromJson(temp, BookInfo.class);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userCenter;
	}

	protected Void loadUserCard(String... sParams) {
		boolean needToLoadFromServer = false;
		// sParams needs at least one element; for example, user 42 gives cache key usercard_42.
		String preUid = "usercard_" + sParams[0];
		String userCardJson = cache.getString(preUid);
		// A cached card is posted immediately, and a request may still follow if the entry has
		// expired.
		if (userCardJson != null && !StringUtils.isEmpty(userCardJson)) {
			UserCenter userCenter = parseUserCard(userCardJson);
			handler.obtainMessage(36, userCenter)
					.sendToTarget();
		} else {
			needToLoadFromServer = true;
		}
		// The request runs when nothing was cached or isExpired reports the entry past 60 * 24. A
		// cached card that is still fresh ends the method with only one message.
		if (needToLoadFromServer || cache.isExpired(preUid, 60 * 24))// 24小时过期
		{
			Map<String, Object> params = ApiRequest.buildCommonParams();
			try {
				// The current user's ggid is URL-encoded as UTF-8, while usercardggid is sent as
				// given. If encoding throws, the exception is logged and usercardggid is not
				// added.
				params.put("ggid", URLEncoder.encode(cache.getString("ggid"),
						"utf-8"));
				params.put("usercardggid", sParams[0]);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				ApiResponse response = ApiRequest.requestWithCache(
						ApiConstants.userCardPath, params, false, null);
				if (response == null) {
					// A null response posts null, which may follow an already posted cached card.
					handler.obtainMessage(36, null)
							.sendToTarget();
				} else {
					UserCenter userCenter = null;
					userCenter = parseUserCard(response.Content);
					if (userCenter != null) {
						cache.saveString(preUid, response.Content);
					}
					// The parsed card, possibly only partly filled, is posted after the raw body
					// is saved under the card's key.
					handler.obtainMessage(36,
							userCenter).sendToTarget();
				}
			} catch (Exception e) {
				// Any exception from the request, parsing or saving posts null.
				e.printStackTrace();
				handler.obtainMessage(36, null)
						.sendToTarget();
			}
		}
		// Always null; results reach the caller only through Handler messages.
		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// params must be a String[] for the cast, and loadUserCard then reads its first element.
		return loadUserCard((String[]) params);
	}
}
