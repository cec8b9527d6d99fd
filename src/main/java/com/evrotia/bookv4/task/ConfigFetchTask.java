/*
 * Fetches a configuration response from the image-size endpoint using only the common request
 * parameters. On completion it posts the result, possibly null, to the handler as message 1006.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;

import java.util.Map;

/**
 * 
 * 描述: 获取配置.
 */
public class ConfigFetchTask extends BaseTask {
	private Handler handler;

	public ConfigFetchTask(Context context, Handler handler) {
		this.handler = handler;
	}

	protected ApiResponse fetchConfig(Void... voids) {
		Map<String, Object> params = ApiRequest.buildCommonParams();
		// The response from requestWithCache is returned unchanged, with no success check.
		ApiResponse rResult = ApiRequest.requestWithCache(
				ApiConstants.imgSizeWifiPath, params, false, null);
		return rResult;
	}

	protected void sendResult(ApiResponse result) {
		super.onPostExecute(result);
		handler.obtainMessage(1006, result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		return fetchConfig((Void[]) objects);
	}
	
	@Override
	protected void onPostExecute(Object object) {
		sendResult((ApiResponse) object);
	}
}
