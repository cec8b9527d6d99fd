/*
 * Handles WebView navigation and load errors for WebActivity. Every URL is logged and reloaded in
 * the same WebView. A URL that contains the alipaysdkReq marker also stores its tail as returnUrl,
 * which PayResultHandler2 appends to ApiConstants.alipayReqUrl on a 4000 status. A load error
 * hides the WebView and shows one of two messages, chosen by network state.
 */
package com.evrotia.bookv4.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrotia.bookv4.common.AppEnvironment;
import com.evrotia.bookv4.common.AppLog;

class WebPageViewClient extends WebViewClient
{
    final WebActivity activity;

    WebPageViewClient(WebActivity webactivity)
    {
        activity = webactivity;
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        // The flag passed to showErrorMessage is false when there is no connection and true
        // otherwise.
        if(!AppEnvironment.getInstance().isNetworkConnected())
            activity.showErrorMessage(activity.getString(0x7f0a00f8), false);
        else
            activity.showErrorMessage(activity.getString(0x7f0a00f7), true);
        activity.webView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        AppLog.debug(activity.TAG, (new StringBuilder("url:")).append(url).toString());
        int index = url.indexOf("alipaysdkReq");
        // The marker is 12 characters long, so index + 13 also skips the next character: for
        // "…alipaysdkReq=xyz", returnUrl becomes "xyz".
        if(index != -1)
        {
            // request data starts 13 characters after the marker
            activity.returnUrl = url.substring(index + 13);
            AppLog.debug(activity.TAG, (new StringBuilder("reqData:")).append(activity.returnUrl).toString());
        }
        // The URL is loaded here and true is returned, so every navigation stays inside this
        // WebView.
        webview.loadUrl(url);
        return true;
    }
}
