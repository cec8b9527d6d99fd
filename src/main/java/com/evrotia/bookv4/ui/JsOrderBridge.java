/*
 * Exposes clickToOrder to JavaScript in the web view and forwards each call to the UI thread as a
 * ClickToOrderRunnable.
 */
package com.evrotia.bookv4.ui;

import android.webkit.JavascriptInterface;

public class JsOrderBridge {
	
	QifuWebActivity activity;
	
	public JsOrderBridge(QifuWebActivity atv) {
		this.activity = atv;
	}

	@JavascriptInterface
	public void clickToOrder(int position) {
		// JavascriptInterface methods are not called on the main thread, so the work is posted to
		// the web view's thread before it touches views or activity state.
		activity.webView.post(new ClickToOrderRunnable(this,position));
	}

}
