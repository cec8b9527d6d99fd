/*
 * Sends a book id and ggid to the server and reports through a Handler whether the call succeeded.
 * queryBookExists returns true only for a successful reply with non-empty content; a null response
 * or any other reply gives false. On a failed reply whose ErrorMsg is "0" or "1", it also posts
 * message 1005 with that digit as arg1. The final 1004 message then carries the Boolean.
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
 * 异步任务 根据id提交请求，返回是否成功
 */
public class BookExistsTask extends BaseTask {

	private Handler handler;
	private String bookId;  
	private String ggid;

	public BookExistsTask(Context context, Handler handler, String ggid, String bookId) {
		this.handler = handler;
		this.ggid = ggid;
		this.bookId = bookId;
	}

	protected Boolean queryBookExists(Void... arg0) {
		Boolean flag = true;
		Map<String, Object> params = ApiRequest.buildCommonParams();
		params.put("id", bookId);
		params.put("ggid", this.ggid);
		ApiResponse response = ApiRequest.requestWithCacheLenient(ApiConstants.receivePushActPath, params, false, null);
		if (response == null) {
			flag = false;
		} else if (response.Success && response.Content != null && !response.Content.equals("")) {
				flag = response.Success;
		}   else { 
			flag = false;
			if(!response.Success){
				if("0".equals(response.ErrorMsg)){
					handler.obtainMessage(1005,0,0, flag).sendToTarget();
				}else if ("1".equals(response.ErrorMsg)){
					handler.obtainMessage(1005,1,0, flag).sendToTarget();
				}
			}
		}
		return flag;
	}

	protected void deliverExists(Boolean result) {
		super.onPostExecute(result);
		handler.obtainMessage(1004, result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object... args) {
		return queryBookExists((Void[]) args);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverExists((Boolean)result);
	}

}
