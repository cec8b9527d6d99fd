/*
 * Fetches a user's account info from the server by ggid, posts it to a Handler as message 1001,
 * and writes the raw reply to the UserSession cache. When useCache is false, loadUserInfo first
 * posts the cached account, if any, as 1001, so the receiver may get two 1001 messages. The first
 * argument is the ggid, and an optional second argument is an action; "cacheRefresh" adds
 * delcache=1 to the request. The cache write is skipped while the user center fragment reports
 * that the user has exited.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.common.StringUtils;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.UserAccount;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 异步任务：获取用户信息
 */
public class UserInfoTask extends BaseTask {
	private Handler handler;
	private Gson gson;
	/**
	 * Cache key shared by the cached read, the request call and the cache write.
	 */
	public static String USER_INFO_KEY = "user_info";
	private UserSession cache;
	/**
	 * Kept across steps: if the reply fails to parse, the account read from the cache earlier is
	 * returned instead.
	 */
	private UserAccount userInfo;
	private boolean useCache;

	public UserInfoTask (Context context, Handler handler, boolean useCache) {
		this.cache = UserSession.getInstance();
		this.gson = new GsonBuilder().create();
		this.handler = handler;
		this.useCache = useCache;
	}

	@SuppressWarnings("unchecked")
	protected  UserAccount loadUserInfo(String... ggids) {
		if (!useCache) {
			try {
				if (!StringUtils.isEmpty(USER_INFO_KEY)) {
					String cachedSession = UserSession.getInstance().get(USER_INFO_KEY);
					if (!StringUtils.isEmpty(cachedSession)) {
						Type type = new UserInfoCacheType().getType();
						userInfo = (UserAccount) gson.fromJson(cachedSession, type);
						handler.obtainMessage(1001, userInfo).sendToTarget();
					} 
				}
			} catch(Exception e){
 				e.printStackTrace();
			}
		}
		// At least one ggid is required, since an empty array makes ggids[0] throw.
		if (ggids.length >= 2)
			return requestUserInfo(ggids[0].toString(), ggids[1]);
		else
			return requestUserInfo(ggids[0].toString(), "");
	}

	@SuppressWarnings("unchecked")
	private  UserAccount requestUserInfo(String ggid, String action) {
		Map<String, Object> params = ApiRequest.buildCommonParams();
		params.put("ggid", ggid);
		if (action.equals("cacheRefresh"))
		{
			params.put("delcache", 1);
		}
		ApiResponse response = null;
		try {
			response = ApiRequest.requestWithCache(ApiConstants.userInfoPath, params, true, USER_INFO_KEY);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (response == null) {
			// A request error or null response returns null without touching the cache.
			return null;
		}
		try {
			Type type = new UserInfoRemoteType().getType();
			userInfo = (UserAccount) gson.fromJson(response.Content, type);
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
			// 用户已退出时不写入缓存
			boolean exited = false;
			if(ReaderApplication.getInstance().userCenterFragment != null)
				exited = ReaderApplication.getInstance().userCenterFragment.getHasExit();
			// When the user has not exited, the ggid code is also stored under "ggid", but only if
			// parsing produced an account.
			if (!exited) {
				cache.put(USER_INFO_KEY, response.Content);
				if (userInfo != null)
					cache.put("ggid", userInfo.ggid_code);
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		return userInfo; 
	} 

	protected void deliverUserInfo(UserAccount result) {
		super.onPostExecute(result);
		handler.obtainMessage(1001, result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object... args) {
		return loadUserInfo((String[])args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverUserInfo((UserAccount)result);
	}
}
