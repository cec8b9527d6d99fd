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

/**
 * Sends a registration request in the background and posts the response to the handler with what
 * code 22. The response can be null.
 */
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
		Map<String, Object> V = ApiRequest.buildCommonParams();
		V.put("login_name", userName);
		V.put("login_pwd", password);
		V.put("mobileCode", mobNum);
		V.put("isMobile", "1");
		V.put("checkCode", code);
		ApiResponse APIR = ApiRequest.requestWithCacheLenient(
				ApiConstants.registerNewPath, V, false, "ggid");
		// A null response means the request failed. It is returned as null and nothing is saved.
		if (APIR == null) {
			return null;
		} else {
			if (APIR.Success) {
				try {
					Gson gson = new GsonBuilder().create();
					gg = gson.fromJson(APIR.Content, GgidCode.class);
					// ggid is stored only for a successful response whose parsed ggid_code is
					// non-empty. If parsing throws, the error is logged and the raw response is
					// still returned.
					if (gg != null && !TextUtils.isEmpty(gg.ggid_code)) {
						session.save("ggid", gg.ggid_code);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(logTag, "regist-->" + e.toString());
				}
			}

		}
		return APIR;
	}

	protected ApiResponse registerAsync(String... params) {
		// params must hold four strings in this order: user name, password, mobile number, check
		// code.
		return register(params[0], params[1], params[2], params[3]);

	}

	protected void deliverResult(ApiResponse API) {
		super.onPostExecute(API);
		Message msg = handler.obtainMessage(22, API);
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
