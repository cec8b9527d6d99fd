/*
 * Background task that fetches a list of ActivityInfo for the ggid passed as the first execute
 * argument. It starts from ApiRequest's common parameters, calls requestWithCache on the
 * push-activity path, and parses Content with the type from OrderListToken. Success is not
 * checked, and any parse failure yields null. The result goes to the handler as message 1003.
 */
package com.evrotia.bookv4.task;

import android.content.Context;
import android.os.Handler;

import com.google.gson.GsonBuilder;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ActivityInfo;
import com.evrotia.bookv4.model.ApiResponse;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class GroupTopicsTask extends BaseTask {

	private Handler handler;
	public GroupTopicsTask(Context context, Handler hander) {
		this.handler = hander;
	}
	
	protected List<ActivityInfo> fetchTopics(String...params) {
		List<ActivityInfo> result = null;
		Map<String, Object> map = ApiRequest.buildCommonParams();
		// At least one string argument is required, or this index throws.
		map.put("ggid", params[0]);
		ApiResponse response = ApiRequest.requestWithCache(ApiConstants.pushActPath, map, false, null);
		if (response != null) {
			try {				
				OrderListToken token = new OrderListToken(this);
				Type type =token.getType();
				result = new GsonBuilder().create().fromJson(response.Content, type);
			} catch(Exception ex) {
				ex.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	protected void sendResult(List<ActivityInfo> result) {
		super.onPostExecute(result);
		handler.obtainMessage(1003, result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return fetchTopics((String[]) arg0);
	}

	@Override
	protected void onPostExecute(Object value) {
		sendResult((List<ActivityInfo>) value);
	}
}
