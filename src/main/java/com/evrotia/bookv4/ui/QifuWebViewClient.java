/*
 * Keeps every link inside the WebView and, when a load fails, hides the WebView and shows an error
 * in its place.
 */
package com.evrotia.bookv4.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrotia.bookv4.common.AppEnvironment;

class QifuWebViewClient extends WebViewClient {
	final QifuWebActivity activity;

	QifuWebViewClient(QifuWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The message and the flag given to showError depend on whether a network connection
		// exists; the WebView is hidden either way.
		if (!AppEnvironment.getInstance().isNetworkConnected()) {// 无联网
			activity.showError(activity.getString(2131362040), false);
		} else {
			activity.showError(activity.getString(2131362039), true);
		}
		activity.webView.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the url here and returning true keeps navigation in this WebView instead of
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}
}
