/*
 * Sends a date and the session ggid to the add-sign endpoint in the background, then posts the
 * response to the handler as message 1001. doInBackground passes its String arguments to
 * fetchByDate, and onPostExecute hands the result to sendResult.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;

import java.util.Map;

/**
 * 
 *	根据日期请求服务端接口
 */
public class DateQueryTask extends BaseTask {
	private UserSession settings = UserSession.getInstance();
	private Handler handler;

	public DateQueryTask(Context context, Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * 根据日期参数请求服务端接口
	 */
	protected ApiResponse fetchByDate(String... params) {
		ApiResponse rResult = null;
		Map<String, Object> postMap = ApiRequest.buildCommonParams();

		// Only the first argument is used; starting the task with no arguments throws
		// ArrayIndexOutOfBoundsException.
		postMap.put("date", params[0]);
		postMap.put("ggid", settings.getString("ggid"));
		
		rResult = ApiRequest.requestWithCacheLenient(
				ApiConstants.addSignPath, postMap, false, null);

		return rResult;
	}
	
	protected void sendResult(ApiResponse result) {
		super.onPostExecute(result);
		handler.obtainMessage(1001, result)
				.sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchByDate((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object object) {
		sendResult((ApiResponse) object);
	}
}
