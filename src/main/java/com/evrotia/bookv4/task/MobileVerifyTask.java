/*
 * Submits a mobile number and two verification codes, with the URL-encoded session ggid, to the
 * bind-mobile endpoint, and posts the response to the handler as message 25. verifyMobile needs at
 * least three strings: mobile, checkCode and mobileCode in that order. With fewer it sends nothing
 * and the result is null.
 */
package com.evrotia.bookv4.task;

import android.os.Handler;

import com.evrotia.bookv4.cache.UserSession;
import com.evrotia.bookv4.common.BaseTask;
import com.evrotia.bookv4.model.ApiResponse;
import com.evrotia.bookv4.api.ApiConstants;
import com.evrotia.bookv4.api.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class MobileVerifyTask extends BaseTask {
	private Handler handler;
	public MobileVerifyTask(Handler handler){
		this.handler = handler;
	}
	/**
	 * 请求服务器接口，验证手机.
	 */
	protected ApiResponse verifyMobile(String... str) {
		ApiResponse result = null;
		if (str != null && str.length > 2) {

			Map<String, Object> postMap = ApiRequest.buildCommonParams();
			postMap.put("mobile", str[0]);
			postMap.put("checkCode", str[1]);
			postMap.put("mobileCode", str[2]);
			try {
				// If UTF-8 encoding throws, the ggid key is left out of the request.
				postMap.put("ggid", URLEncoder.encode(UserSession.getInstance().getString("ggid"), "UTF-8"));
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}

			ApiResponse rResult = ApiRequest
					.requestWithCacheLenient(ApiConstants.bindScMobilePath,
							postMap, false, null);
           if(rResult!=null){
        	   result= rResult;
           }
			
		}
		return result;
	}
	
	protected void sendResult(ApiResponse result) {
		super.onPostExecute(result);
		handler.obtainMessage(25,
				result).sendToTarget();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return verifyMobile((String[]) params);
	}
	@Override
	protected void onPostExecute(Object object) {
		sendResult((ApiResponse) object);
	}

}
