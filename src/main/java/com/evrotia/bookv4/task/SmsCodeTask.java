/*
 * Requests an SMS verification code for a mobile number off the main thread, sending the
 * constructor's type with it. The response, which may be null, is posted as what 21.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.util.Map;

public class SmsCodeTask extends BaseTask{
	private Handler handler;
	private String type;
	public SmsCodeTask(Handler handler,String type) {
		this.handler = handler;
		this.type=type;
    }
	
	protected ApiResponse requestSmsCode(String... params) {
		// Null or empty varargs send an empty mobile string instead of throwing.
		String phoneNumber=params!=null&&params.length>0?params[0]:"";
		Map<String, Object> reqParams = ApiRequest.buildCommonParams();
		reqParams.put("mobile", phoneNumber);
		reqParams.put("type", type);
		return ApiRequest.requestWithCacheLenient(ApiConstants.sendCodeSmsPath, reqParams, false, null);
	}
	
	protected void deliverResult(ApiResponse result) {
		// The BaseTask hook runs before the message is posted.
		super.onPostExecute(result);
		Message msg = handler.obtainMessage(21,result);
		msg.sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestSmsCode((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ApiResponse) result);
	}

}
