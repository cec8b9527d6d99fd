/*
 * Forwards each WebView load progress value, 0 to 100, to the activity's handler as an empty
 * message whose what is that value.
 */
package com.evrotia.bookv4.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class QifuChromeClient extends WebChromeClient {
	final QifuWebActivity activity;

	QifuChromeClient(QifuWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.handler.sendEmptyMessage(newProgress);
		super.onProgressChanged(view, newProgress);
	}
}
