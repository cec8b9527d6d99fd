/*
 * Sends a book purchase request in the background and reports the outcome to a Handler. The
 * constructor captures the version code, getAndroidId(0), getAppId and the caller's bookId, amount
 * and payKey. doInBackground calls buyBookInBackground, which signs and sends the request through
 * buyBook, and onPostExecute forwards to deliverResult. The Handler gets 1004 for a "no_money"
 * reply, 1003 with false for any other failed reply and 1003 with true on success. It gets no
 * message when no response came back.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.BookRequest;
import com.evrotia.bookv4.common.ApiException;
import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.common.HashUtil;
import com.evrotia.bookv4.common.ReaderApplication;
import com.evrotia.bookv4.model.ApiResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 购买书籍
 */
public class BuyBookTask extends BaseTask {
	private int versionCode;
	private String channel;
	private int userId;
	private int bookId;
	private int amount;
	private String payKey;
	private Handler handler;
	private AppEnvironment appEnv;

	public BuyBookTask(Context context, Handler handler, int bookId, int amount,
			String payKey) {

		this.handler = handler;
		appEnv = AppEnvironment.getInstance();
		versionCode = appEnv.getPackageInfo2().versionCode;
		channel = appEnv.getAndroidId(0);
		userId = appEnv.getAppId();
		this.bookId = bookId;
		this.amount = amount;
		this.payKey = payKey;
	}

	/**
	 * The signature is HashUtil's hash of bookId, mid, Pid, amount and ApiConstants.signKey joined
	 * as text. For example, bookId 12, mid "a", Pid 3 and amount 5 give "12a35" followed by
	 * signKey. Returns null when the network is unavailable or the request throws ApiException.
	 */
	public ApiResponse buyBook(int version, int bookId, String mid, int Pid,
			String ggid, int amount) {
		String keyStr;
		String pass;
		ApiResponse API = null;
		HashUtil hashUtil = new HashUtil();
		keyStr = bookId + mid + Integer.toString(Pid) + amount + ApiConstants.signKey;
		pass = hashUtil.hash(keyStr);
		Context context = ReaderApplication.getInstance();
		if (AppEnvironment.isNetworkAvailable(context)) {

			Map<String, Object> V = new HashMap<String, Object>();
			V.put(ApiConstants.bookIdKey, bookId);
			V.put(ApiConstants.midKey, mid);
			V.put(ApiConstants.pidKey, Pid);
			// The amount goes under the literal key "guli" rather than an ApiConstants key.
			V.put("guli", amount);
			V.put(ApiConstants.passKey, pass);
			V.put(ApiConstants.ggidKey, ggid);
			V.put(ApiConstants.versionCodeKey, version);

			try {
				API = BookRequest.getRequest(ApiConstants.rewardPath, V, false,
						false);
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}
		return API;
	}

	protected Boolean buyBookInBackground(Void... voids) {

		Boolean recharged = false;
		// The arguments fill buyBook's parameters by position: channel becomes mid, userId becomes
		// Pid and payKey becomes ggid.
		ApiResponse API = buyBook(versionCode, bookId, channel, userId, payKey,
				amount);
		if (API != null && API.Success) {
			recharged = true;
		} else if (API != null && !API.Success) {
			// Content "no_money" is the only reply mapped to message 1004.
			if (API.Content != null && API.Content.equals("no_money")) {
				Message msg = handler
						.obtainMessage(1004);
				msg.sendToTarget();
			} else {
				Message msg = handler.obtainMessage(
						1003, false);
				msg.sendToTarget();
			}

		}

		return recharged;
	}

	/**
	 * Failure messages were already sent from the background step, so only a success is reported
	 * here.
	 */
	protected void deliverResult(Boolean recharged) {
		super.onPostExecute(recharged);
		if (recharged) {

			Message msg = handler.obtainMessage(1003,
					recharged);
			msg.sendToTarget();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buyBookInBackground((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Boolean) result);
	}

}
