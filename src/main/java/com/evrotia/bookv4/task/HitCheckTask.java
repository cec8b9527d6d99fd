/*
 * Sends a support request for a topic off the main thread, with groupId as ggid and userId as uid.
 * deliverResult then turns the response into one of three handler message codes.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;

import java.util.Map;

public class HitCheckTask extends BaseTask {
	private Handler handler;
	private String userId;
	private String groupId;

	public HitCheckTask(Context context, Handler handler,String userId,String groupId) {
		this.handler = handler;
		this.userId = userId;
		this.groupId = groupId;
	}

	/**
	 * The varargs are ignored; all request data comes from the constructor fields.
	 */
	protected ApiResponse requestHit(Void... params) {
		Map<String, Object> reqParams = ApiRequest.buildCommonParams();
		reqParams.put("ggid", groupId);
		reqParams.put("uid", userId);
		
		return ApiRequest.requestWithCacheLenient(ApiConstants.supportTopicPath, reqParams, true, null);
	}

	/**
	 * Posts what=1003 on success, 1004 when the server fails with ErrorMsg "is_hit", and 1005 for
	 * no response or any other error. A failure with null ErrorMsg posts 1005.
	 */
	protected void deliverResult(ApiResponse result) {
		// The BaseTask hook runs before the message is posted, in every branch.
		super.onPostExecute(result);
		Message msg;
		if (result == null) {
			msg = handler.obtainMessage(1005,result);
			msg.sendToTarget();
			return;
		} else {
			// The response object itself is the message payload for all three codes, including
			// null for 1005 when there is no response.
			if (result.Success) {
				msg = handler.obtainMessage(1003,result);
				msg.sendToTarget();
			} else if (!result.Success) {
				// The constant is the receiver, so a null ErrorMsg compares false instead of
				// throwing.
				if("is_hit".equals(result.ErrorMsg)){
					msg = handler.obtainMessage(1004,result);
					msg.sendToTarget();
				}else{
					msg = handler.obtainMessage(1005,result);
					msg.sendToTarget();
				}
			}

		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestHit((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ApiResponse) result);
	}

}
