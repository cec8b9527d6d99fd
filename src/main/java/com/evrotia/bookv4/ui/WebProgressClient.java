/*
 * Forwards each progress value (0 to 100) to the activity's progressHandler as the message code,
 * the form WebActivityHandler reads.
 */
package com.evrotia.bookv4.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient
{
    final WebActivity activity;

    WebProgressClient(WebActivity webactivity)
    {
        activity = webactivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        activity.progressHandler.sendEmptyMessage(newProgress);
        super.onProgressChanged(view, newProgress);
    }
}
