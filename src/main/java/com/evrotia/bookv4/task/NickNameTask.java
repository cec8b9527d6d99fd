/*
 * Submits a nickname change for a ggid off the main thread and posts the response, which may be
 * null, to the handler as what 10001.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NickNameTask extends BaseTask {
	private Handler handler;

	public NickNameTask(Context context, Handler handler) {
		this.handler = handler;
	}

	private ApiResponse updateNickName(String ggid,String newNickName) {
		ApiResponse response = null;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		params.put("ggid", ggid);
		
		try{
			// The nickname is URL-encoded as UTF-8, e.g. "a b" becomes "a+b". UTF-8 is a charset
			// every Java platform must support, so the catch is not reached in practice.
			params.put("newNickName", URLEncoder.encode(newNickName,"UTF-8"));
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		
		
		response = ApiRequest.requestWithCacheLenient(ApiConstants.updateNickNamePath, params, true, null);

		return response != null ? response : response;
	}

	protected ApiResponse runRequest(String... params) {

		// Expects the ggid and then the new nickname; fewer than two strings throws.
		return updateNickName(params[0].toString(),params[1].toString());
	}

	protected void deliverResult(ApiResponse result) {
		super.onPostExecute(result);

		handler.obtainMessage(10001, result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runRequest((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ApiResponse) result);
	}

}
