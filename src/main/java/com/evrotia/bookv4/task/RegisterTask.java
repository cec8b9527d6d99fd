/*
 * Registers a new account in the background and passes the server reply to a Handler as message
 * 22. doInBackground expects four strings in this order: login name, password, mobNum and check
 * code. register sends them with the common parameters and isMobile "1". On success it parses the
 * content as GgidCode and stores a non-empty ggid_code in the session under "ggid". The reply, or
 * null when none came back, is delivered whether or not it succeeded.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.model.GgidCode;

import java.util.Map;

public class RegisterTask extends BaseTask {

	private final String logTag = "parse_json";

	private UserSession session;
	private Handler handler;

	public RegisterTask(Context context, Handler handler) {

		session = UserSession.getInstance();
		this.handler = handler;
	}

	private ApiResponse register(String userName, String password,
			String mobNum, String code) {

		GgidCode gg = null;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		params.put("login_name", userName);
		params.put("login_pwd", password);
		params.put("mobileCode", mobNum);
		params.put("isMobile", "1");
		params.put("checkCode", code);
		ApiResponse response = ApiRequest.requestWithCacheLenient(
				ApiConstants.registerNewPath, params, false, "ggid");
		if (response == null) {
			return null;
		} else {
			// Only a successful reply is parsed; a failed one goes to the handler unchanged.
			if (response.Success) {
				try {
					Gson gson = new GsonBuilder().create();
					gg = gson.fromJson(response.Content, GgidCode.class);
					// An empty ggid_code leaves the stored ggid as it was.
					if (gg != null && !TextUtils.isEmpty(gg.ggid_code)) {
						session.save("ggid", gg.ggid_code);
					}

				} catch (Exception e) {
					// Parse or save errors are only logged, and the reply is still returned.
					e.printStackTrace();
					Log.e(logTag, "regist-->" + e.toString());
				}
			}

		}
		return response;
	}

	protected ApiResponse registerAsync(String... params) {
		// params must hold at least four strings.
		return register(params[0], params[1], params[2], params[3]);

	}

	protected void deliverResult(ApiResponse response) {
		super.onPostExecute(response);
		Message msg = handler.obtainMessage(22, response);
		msg.sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return registerAsync((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ApiResponse) result);
	}

}
