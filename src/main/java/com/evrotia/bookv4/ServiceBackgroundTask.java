/*
 * Runs the service's startup work in two steps. First it submits the previous error log through
 * the service. Then it fetches the splash image data and tells the service's handler what to do
 * next using message codes.
 */
package com.evrotia.bookv4;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.model.ApiResponse;

import org.json.JSONObject;

/**
 * 服务启动时的后台工作：提交上次的错误日志，再取启动图数据
 * （有图发3000交给handler比对下载，没有图发4000删除旧图）
 */
class ServiceBackgroundTask implements Runnable {
	final AppService service;

	ServiceBackgroundTask(AppService service) {
		this.service = service;
	}

	public void run() {
		service.submitAppException();
		ApiResponse response = ApiRequest.requestWithCacheLenient(ApiConstants.hadPathRelative,
				ApiRequest.buildCommonParams(), false, null);
		// A failed or missing response sends no message at all, neither 3000 nor 4000.
		if (response == null || !response.Success) {
			return;
		}
		boolean hasImage = false;
		try {
			// A body that isn't JSON, or that has no data array, counts as having no image and so
			// leads to message 4000.
			hasImage = new JSONObject(response.Content).getJSONArray("data").length() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (hasImage) {
			service.handler.obtainMessage(3000, response.Content).sendToTarget();
		} else {
			service.handler.sendEmptyMessage(4000);
		}
	}
}
