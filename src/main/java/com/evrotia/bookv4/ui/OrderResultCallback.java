/*
 * Processes the server reply to an order request. Only resultCode 1 with result_code "0000" reads
 * the "record" object: every field is copied into params, seckey is kept, and the token value is
 * used as the order number. The signature over params is then checked with activity.verifySign,
 * and only a passing check registers the pay-state receiver and launches the payment app. Each
 * failure path shows a toast and sets payAvailable back to true so that another order can be
 * placed. On success the flag stays false until PayStateReceiver handles the payment outcome.
 */
package com.evrotia.bookv4.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.net.http.JsonCallback;
import com.net.http.AppLog;

/**
 * 验签通过后，启动支付
 */
class OrderResultCallback implements JsonCallback {
	
	QifuWebActivity activity;
	
	OrderResultCallback(QifuWebActivity atv){
		this.activity = atv;
	}
	@Override
	public void onResult(int resultCode, JSONObject result) {
		if (resultCode == 1) {
			if (result != null) {
				HashMap<String, String> params = new HashMap<String, String>();
				String code = null;
				String seckey = null;//秘钥
				String mhtOrderNo = null;// 订单号
				try {
					// If either field is missing, getString throws, code stays null, and the flow
					// ends in the order-failure toast.
					code = result.getString("result_code");
					String msg = result.getString("result_msg");
					AppLog.debug("QifuWebActivity", code + " ; " + msg);
				} catch (JSONException e) {
					AppLog.logException("QifuWebActivity", "JSONException", e);
				}
				
				if (code != null && "0000".equals(code)) {
					try {
						JSONObject record = result.getJSONObject("record");
						String key;
						Iterator<String> keys = record.keys();
						while (keys.hasNext()) {
							key = keys.next();
							// All record values go into params as strings, and that map is what
							// verifySign checks.
							String value = record.getString(key);
							params.put(key, value);
							if (key.equals("seckey")) {
								seckey = value;
							}
							if (key.equals("token")) {
								mhtOrderNo = value;
							}
						}
					} catch (JSONException e) {
						// A parse error partway through leaves params partly filled, and seckey or
						// token may stay null, which leads to the failure toast below.
						AppLog.logException("QifuWebActivity", "JSONException", e);
					}
				}

				// Both values must be non-empty, for example a record with a token but no seckey
				// shows the order-failure toast.
				if (!TextUtils.isEmpty(mhtOrderNo) && !TextUtils.isEmpty(seckey)) {
					
					boolean verifyResult = activity.verifySign(params);
					if (!verifyResult) {
						Toast.makeText(
								activity,
								"验签失败",
								Toast.LENGTH_LONG).show();
						activity.payAvailable = true;
					} else {
						// The receiver is registered before the payment app is launched, so it is
						// in place before the app can report back.
						activity.registerPayReceiver(mhtOrderNo);
						activity.launchPayApp(mhtOrderNo, seckey);
						
						// The progress bar is hidden but payAvailable is not reset here; the
						// pay-state broadcast does that.
						activity.progressBar.setVisibility(View.GONE);
					}

		        } else {
		        	Toast.makeText(activity, "下订单失败", Toast.LENGTH_LONG).show();
		        	activity.payAvailable = true;
		        }
			} else {
				// 下单失败
				activity.payAvailable = true;
				Toast.makeText(activity, "下订单失败", Toast.LENGTH_LONG)
				.show();
			}
		} else {
			//下单失败
			activity.showPayToast(resultCode);
			activity.payAvailable = true;
		}
		
	}
}
