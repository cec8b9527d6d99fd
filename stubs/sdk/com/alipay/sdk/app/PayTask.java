/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which the app calls from
 * WebActivity's JS bridge. No payment is made: every call answers that the user cancelled.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Answers the Alipay result string of a payment the user cancelled (status 6001). */
	public String pay(String payInfo) {
		return "resultStatus={6001};memo={};result={}";
	}
}
